/*
 * Runs MelveliaDocumentScanner.scan on drawn NV21 preview frames and checks the outcome type and
 * the corners. Corners are given as fractions of the image as shown, for sensor rotations 0 and
 * 90. The frames also cover an empty frame, a triangle, a tiny square and a sloped shape, and the
 * factory's area threshold is raised once. defaultSettings runs before and after every test, so a
 * raised threshold on the shared factory cannot leak into other tests.
 */
package ch.melvelia.document_scanner.scanner;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.scanner.SMScanResult.ImageTestResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The scanner's detection on NV21 preview frames of 640x480 (J9): outcome and corners. */
@RunWith(RobolectricTestRunner.class)
public class ScannerEngineTest {

    private static final int W = 640;
    private static final int H = 480;
    /**
     * The tolerance is a fraction of the shown width or height. At 640 wide it is about 13 px.
     */
    private static final double NEAR = 0.02;

    private MelveliaDocumentScanner scanner;

    @Before
    @After
    public void defaultSettings() {
        scanner = MelveliaDocumentScanner.getInstance();
        SMDocumentScannerFactory.getSharedInstance().setLineInset(0.99);
        SMDocumentScannerFactory.getSharedInstance().setThreshold(0.1);
    }

    @Test
    public void findsTheCornersOfALightPageInTheShownFrame() {
        byte[] page = frame(new Point(120, 80), new Point(520, 90), new Point(530, 400), new Point(110, 390));

        // Rotation 0: each corner is its frame pixel divided by W and H.
        SMScanResult upright = scanner.scan(page, W, H, 0);
        assertEquals(ImageTestResult.SUCCESS, upright.resultType);
        assertNear(upright.getTopLeft(), 120.0 / W, 80.0 / H);
        assertNear(upright.getTopRight(), 520.0 / W, 90.0 / H);
        assertNear(upright.getBottomRight(), 530.0 / W, 400.0 / H);
        assertNear(upright.getBottomLeft(), 110.0 / W, 390.0 / H);

        // Turned a quarter clockwise on screen (480 wide, 640 high): the frame's bottom-left is shown top-left.
        SMScanResult turned = scanner.scan(page, W, H, 90);
        assertEquals(ImageTestResult.SUCCESS, turned.resultType);
        assertNear(turned.getTopLeft(), (H - 1 - 390.0) / H, 110.0 / W);
        assertNear(turned.getTopRight(), (H - 1 - 80.0) / H, 120.0 / W);
        assertNear(turned.getBottomRight(), (H - 1 - 90.0) / H, 520.0 / W);
        assertNear(turned.getBottomLeft(), (H - 1 - 400.0) / H, 530.0 / W);
    }

    @Test
    public void framesWithoutAGoodPageAreToldApart() {
        // The empty frame finds nothing and the triangle has three sides. The 40 x 40 square
        // covers 1600 of 307200 pixels, below the 0.1 threshold. The trapezoid's top is 140 wide
        // and its bottom 480.
        assertEquals(Arrays.asList(ImageTestResult.FAILED, ImageTestResult.NOT_4_EDGES,
                        ImageTestResult.AREA_TO_SMALL, ImageTestResult.LINES_NOT_STRAIGHT),
                Arrays.asList(
                        scanner.scan(frame(), W, H, 0).resultType,
                        scanner.scan(frame(new Point(100, 400), new Point(320, 60), new Point(540, 400)), W, H, 0).resultType,
                        scanner.scan(frame(new Point(300, 220), new Point(340, 220), new Point(340, 260), new Point(300, 260)), W, H, 0).resultType,
                        scanner.scan(frame(new Point(250, 80), new Point(390, 80), new Point(560, 400), new Point(80, 400)), W, H, 0).resultType));

        // The factory's least area applies: this page covers about 40% of the frame.
        SMDocumentScannerFactory.getSharedInstance().setThreshold(0.5);
        // By the shoelace formula the quad covers 127100 of 307200 pixels (0.41), below the new
        // 0.5.
        assertEquals(ImageTestResult.AREA_TO_SMALL, scanner.scan(
                frame(new Point(120, 80), new Point(520, 90), new Point(530, 400), new Point(110, 390)), W, H, 0).resultType);
    }

    /** An NV21 frame: a dark background with the polygon filled light. */
    private static byte[] frame(Point... polygon) {
        Mat luma = new Mat(H, W, CvType.CV_8UC1, new Scalar(40));
        if (polygon.length > 0) {
            Imgproc.fillPoly(luma, Collections.singletonList(new MatOfPoint(polygon)), new Scalar(220));
        }
        // NV21 is a full luma plane of W·H bytes followed by interleaved chroma at half size,
        // giving 460800 bytes. The value 128 makes the chroma neutral.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        byte[] y = new byte[W * H];
        luma.get(0, 0, y);
        System.arraycopy(y, 0, nv21, 0, y.length);
        luma.release();
        return nv21;
    }

    private static void assertNear(Point corner, double x, double y) {
        assertEquals(x, corner.x, NEAR);
        assertEquals(y, corner.y, NEAR);
    }
}
