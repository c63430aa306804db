package ch.melvelia.document_scanner.scanner;

import android.util.Log;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.scanner.SMScanResult.ImageTestResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Singleton that finds a document's four corners in a camera preview frame. It does the work of
 * the native library the scanner activity loads, on OpenCV's Java API.
 */
public class MelveliaDocumentScanner {

    private static final String TAG = "MelveliaDocumentScanner";
    private static MelveliaDocumentScanner mInstance = null;

    private static final double CANNY_LOW = 50;
    private static final double CANNY_HIGH = 150;
    /**
     * approxPolyDP tolerance as a fraction of the contour's perimeter.
     */
    private static final double POLY_EPSILON = 0.02;

    /**
     * OpenCV is normally loaded by SMDocumentScannerActivity before the camera starts; loading it
     * here too covers callers that come first (the loader does the work only once).
     */
    private MelveliaDocumentScanner() {
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "Could not load OpenCV");
        }
    }

    public static synchronized MelveliaDocumentScanner getInstance() {
        if (mInstance == null) {
            mInstance = new MelveliaDocumentScanner();
        }
        return mInstance;
    }

    /**
     * Scans a preview frame with the factory's lineInset and threshold settings.
     * @see #scanFrame(byte[], int, int, int, double, double)
     */
    public SMScanResult scan(byte[] nv21, int width, int height, int cameraOrientation) {
        SMDocumentScannerFactory factory = SMDocumentScannerFactory.getSharedInstance();
        return scanFrame(nv21, width, height, cameraOrientation, factory.getLineInset(), factory.getThreshold());
    }

    /**
     * Finds the document in an NV21 frame (only its Y plane is read).
     * The corners are fractions 0..1 of the frame as the screen shows it, that is after a clockwise
     * rotation by cameraOrientation (the preview's display orientation, and the rotation the taken
     * picture gets in ImageUtil.correctImageOrientation).
     * @param nv21              the frame, at least width*height bytes
     * @param width             frame width in pixels, as the camera delivers it
     * @param height            frame height in pixels, as the camera delivers it
     * @param cameraOrientation 0, 90, 180 or 270 degrees clockwise
     * @param lineInset         least |cos| of the angle between opposite sides (0.99: about 8 degrees)
     * @param threshold         least part of the frame the document must cover (0.1: a tenth)
     * @return FAILED without corners when no outline is found; NOT_4_EDGES without corners when the
     * largest outline is not a convex quadrilateral; otherwise the corners with AREA_TO_SMALL,
     * LINES_NOT_STRAIGHT or SUCCESS
     */
    private static SMScanResult scanFrame(byte[] nv21, int width, int height, int cameraOrientation,
                                         double lineInset, double threshold) {
        Mat grey = new Mat(height, width, CvType.CV_8UC1);
        grey.put(0, 0, nv21, 0, width * height);
        Imgproc.GaussianBlur(grey, grey, new Size(5, 5), 0);

        Mat edges = new Mat();
        Imgproc.Canny(grey, edges, CANNY_LOW, CANNY_HIGH);
        // Closes small gaps in the outline so that it yields one contour.
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
        Imgproc.dilate(edges, edges, kernel);

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        grey.release();
        edges.release();
        kernel.release();
        hierarchy.release();

        MatOfPoint largest = null;
        double largestArea = 0;
        for (MatOfPoint contour : contours) {
            double area = Imgproc.contourArea(contour);
            if (largest == null || area > largestArea) {
                largest = contour;
                largestArea = area;
            }
        }
        if (largest == null) {
            return new SMScanResult(ImageTestResult.FAILED, null);
        }

        MatOfPoint2f curve = new MatOfPoint2f(largest.toArray());
        MatOfPoint2f approx = new MatOfPoint2f();
        Imgproc.approxPolyDP(curve, approx, POLY_EPSILON * Imgproc.arcLength(curve, true), true);
        Point[] found = approx.toArray();
        MatOfPoint polygon = new MatOfPoint(found);
        boolean isQuad = found.length == 4 && Imgproc.isContourConvex(polygon);
        double quadArea = Imgproc.contourArea(approx);
        curve.release();
        approx.release();
        polygon.release();
        for (MatOfPoint contour : contours) {
            contour.release();
        }
        if (!isQuad) {
            return new SMScanResult(ImageTestResult.NOT_4_EDGES, null);
        }

        // Into the displayed frame, then clockwise from the top-left corner: TL, TR, BR, BL.
        boolean turned = cameraOrientation == 90 || cameraOrientation == 270;
        double shownWidth = turned ? height : width;
        double shownHeight = turned ? width : height;
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = rotatePoint(found[i], width, height, cameraOrientation);
        }
        corners = orderClockwiseFromTopLeft(corners);

        double[] points = new double[]{
                corners[0].x / shownWidth, corners[0].y / shownHeight,
                corners[3].x / shownWidth, corners[3].y / shownHeight,
                corners[1].x / shownWidth, corners[1].y / shownHeight,
                corners[2].x / shownWidth, corners[2].y / shownHeight
        };

        if (quadArea / ((double) width * height) < threshold) {
            return new SMScanResult(points, ImageTestResult.AREA_TO_SMALL);
        }
        // top against bottom, left against right
        if (parallelism(corners[0], corners[1], corners[3], corners[2]) < lineInset
                || parallelism(corners[0], corners[3], corners[1], corners[2]) < lineInset) {
            return new SMScanResult(points, ImageTestResult.LINES_NOT_STRAIGHT);
        }
        return new SMScanResult(points, ImageTestResult.SUCCESS);
    }

    /**
     * A pixel position of the camera frame in the frame turned clockwise by degrees (the pixel
     * Core.rotate moves it to).
     */
    private static Point rotatePoint(Point p, int width, int height, int degrees) {
        switch (degrees) {
            case 90:
                return new Point(height - 1 - p.y, p.x);
            case 180:
                return new Point(width - 1 - p.x, height - 1 - p.y);
            case 270:
                return new Point(p.y, width - 1 - p.x);
            default:
                return new Point(p.x, p.y);
        }
    }

    /**
     * The corners of a convex quadrilateral sorted by their angle around its centre (clockwise, as
     * y points down), starting with the one nearest the top-left.
     */
    private static Point[] orderClockwiseFromTopLeft(Point[] corners) {
        double cx = 0;
        double cy = 0;
        for (Point p : corners) {
            cx += p.x / corners.length;
            cy += p.y / corners.length;
        }
        final double centreX = cx;
        final double centreY = cy;
        Point[] sorted = corners.clone();
        Arrays.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Double.compare(Math.atan2(a.y - centreY, a.x - centreX),
                        Math.atan2(b.y - centreY, b.x - centreX));
            }
        });
        int first = 0;
        for (int i = 1; i < sorted.length; i++) {
            if (sorted[i].x + sorted[i].y < sorted[first].x + sorted[first].y) {
                first = i;
            }
        }
        Point[] ordered = new Point[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            ordered[i] = sorted[(first + i) % sorted.length];
        }
        return ordered;
    }

    /**
     * |cos| of the angle between the lines a1-a2 and b1-b2: 1 when they are parallel.
     */
    private static double parallelism(Point a1, Point a2, Point b1, Point b2) {
        double ax = a2.x - a1.x;
        double ay = a2.y - a1.y;
        double bx = b2.x - b1.x;
        double by = b2.y - b1.y;
        return Math.abs(ax * bx + ay * by) / (Math.hypot(ax, ay) * Math.hypot(bx, by));
    }
}
