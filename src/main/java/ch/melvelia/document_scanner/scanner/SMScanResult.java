package ch.melvelia.document_scanner.scanner;

import org.opencv.core.Point;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a document detection: how the test went and, when corners were found or set, the four
 * corners of the document as fractions 0..1 of the image width and height.
 * The corners are kept as doubles because org.opencv.core.Point is not Serializable.
 */
public class SMScanResult implements Serializable {

    /**
     * Stored by name (RealmSMScanResult), so names must stay as they are.
     */
    public enum ImageTestResult {
        SUCCESS,
        FAILED,
        NOT_4_EDGES,
        AREA_TO_SMALL,
        LINES_NOT_STRAIGHT,
        MANUAL_DEFINED
    }

    // Indexes into mCorners, x and y of each corner.
    private static final int TL = 0;
    private static final int TR = 2;
    private static final int BR = 4;
    private static final int BL = 6;

    public ImageTestResult resultType;

    /**
     * x,y pairs in the order top-left, top-right, bottom-right, bottom-left; null while no corners
     * are known.
     */
    private double[] mCorners;

    /**
     * @param type   the test result
     * @param points the corners in the order [top-left, top-right, bottom-right, bottom-left]
     *               (clockwise), as fractions 0..1; null for a result without corners
     */
    public SMScanResult(ImageTestResult type, List<Point> points) {
        this.resultType = type;
        setPoints(points);
    }

    /**
     * @param points the corners packed as [TLx, TLy, BLx, BLy, TRx, TRy, BRx, BRy], as fractions
     *               0..1
     * @param type   the test result
     */
    public SMScanResult(double[] points, ImageTestResult type) {
        this.resultType = type;
        mCorners = new double[]{
                points[0], points[1],
                points[4], points[5],
                points[6], points[7],
                points[2], points[3]
        };
    }

    /**
     * @param points the corners in the order [top-left, top-right, bottom-right, bottom-left]
     *               (clockwise), as fractions 0..1; null removes the corners
     */
    public void setPoints(List<Point> points) {
        if (points == null) {
            mCorners = null;
            return;
        }
        double[] corners = new double[8];
        for (int i = 0; i < 4; i++) {
            corners[2 * i] = points.get(i).x;
            corners[2 * i + 1] = points.get(i).y;
        }
        mCorners = corners;
    }

    public Point getTopLeft() {
        return corner(TL);
    }

    public Point getTopRight() {
        return corner(TR);
    }

    public Point getBottomRight() {
        return corner(BR);
    }

    public Point getBottomLeft() {
        return corner(BL);
    }

    /**
     * A new Point on every call, or null while no corners are known.
     */
    private Point corner(int index) {
        double[] corners = mCorners;
        if (corners == null) {
            return null;
        }
        return new Point(corners[index], corners[index + 1]);
    }

    /**
     * True when the result holds no corners.
     */
    public boolean isEmpty() {
        return mCorners == null;
    }

    /**
     * True when a document was found and its corners are known.
     */
    public boolean isSuccess() {
        return resultType == ImageTestResult.SUCCESS && !isEmpty();
    }
}
