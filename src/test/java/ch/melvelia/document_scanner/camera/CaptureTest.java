package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ModelBase;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures from the camera become pages: auto-snap on a steady document (J9) and manual capture (J10). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.DeviceCamera.class)
public class CaptureTest {

    /**
     * Robolectric's camera, made to hold what a device holds: the buffers the app hands it, and the
     * picture request, answered when the test delivers the JPEG (Robolectric's own answers at once with no bytes).
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static final BlockingQueue<byte[]> buffers = new LinkedBlockingQueue<>();
        static volatile DeviceCamera current;
        static volatile Camera.PictureCallback picture;

        @Implementation
        protected void addCallbackBuffer(byte[] buffer) {
            buffers.add(buffer);
        }

        @Implementation
        protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            super.setPreviewCallbackWithBuffer(callback);
            current = this;
        }

        @RealObject
        Camera real;

        /** As a device, hands out a copy: changes count only once setParameters takes them. */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, real));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }

        /** As a device, refuses the whole set when its focus mode is not one the camera lists. */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            String focus = parameters.getFocusMode();
            List<String> supported = parameters.getSupportedFocusModes();
            if (focus != null && (supported == null || !supported.contains(focus))) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            picture = jpeg;
        }
    }

    private static final int W = 640;
    private static final int H = 480;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MelveliaDocumentScanner.getInstance(); // loads OpenCV for the test's own images
        CameraManager.getInstance().releaseCamera();
        DeviceCamera.buffers.clear();
        DeviceCamera.picture = null;
        // As MainActivity and SMDocumentScannerActivity set the scanner up.
        SMDocumentScannerFactory factory = SMDocumentScannerFactory.getSharedInstance();
        factory.setContext(context);
        factory.setSavePath(context.getFilesDir() + "/tmp");
        factory.setScanProcessListener(null);
        factory.setLineInset(0.99);
        factory.setThreshold(0.1);
        factory.setDeleteOldDocumentAtStartup(false);
        factory.startNewDocument();
        ScanManager.getInstance().setAutoSnapEnabled(true);
        ImageProcessingManager.getInstance().processAgain();
        // As ScanFragment.onResume: the camera opens, gets the buffer and the preview callback.
        new CameraPreview(context).restartPreview();
    }

    @After
    public void tearDown() {
        CameraManager.getInstance().releaseCamera();
    }

    @Test
    public void aSteadyDocumentIsSnappedAndBecomesAPage() throws Exception {
        assertFalse("a moving document is not snapped", film(18, 16));
        CameraManager.safeToTakePicture = false;
        assertFalse("while the camera is busy, frames keep coming", film(18, 0));
        CameraManager.safeToTakePicture = true;
        assertTrue("a steady document is snapped", film(18, 0));

        SMPageModel page = deliverPicture();
        assertTrue(page.getScanResult().isSuccess());
        assertTrue(page.getRawImage().isFile());
    }

    @Test
    public void aCameraWithoutContinuousFocusStillTakesTheChosenSizes() {
        // This camera lists no focus modes at all.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "mCamera");
        Camera.Size picture = camera.getParameters().getPictureSize();
        assertEquals(CameraManager.getInstance().getPictureSize(), new Size(picture.width, picture.height));
    }

    @Test
    public void manualCaptureAddsAPageOfTheWholePicture() throws Exception {
        PictureManager.getInstance().takePictureManual(context);

        SMPageModel page = deliverPicture();
        assertNull(page.getScanResult());
        Mat raw = Imgcodecs.imread(page.getRawImage().getPath());
        Mat cropped = Imgcodecs.imread(page.getCroppedImage().getPath());
        assertEquals(raw.size(), cropped.size());
        assertEquals(800 * 600, (int) raw.size().area());
    }

    /**
     * Acts as the camera: each time the app hands the buffer back, fills it with the next frame of
     * the document (moved right by step pixels a frame) and delivers it. True when the app asks
     * for a picture instead.
     */
    private boolean film(int frames, int step) throws InterruptedException {
        for (int i = 0; ; i++) {
            byte[] buffer = null;
            for (int wait = 0; buffer == null && DeviceCamera.picture == null; wait++) {
                assertTrue("the camera got no buffer back", wait < 500);
                buffer = DeviceCamera.buffers.poll(10, TimeUnit.MILLISECONDS);
            }
            if (buffer == null) {
                return true;
            }
            if (i == frames) {
                DeviceCamera.buffers.add(buffer);
                return false;
            }
            Mat luma = document(new Mat(H, W, CvType.CV_8UC1, new Scalar(40)), i * step);
            Arrays.fill(buffer, (byte) 128);
            luma.get(0, 0, buffer);
            DeviceCamera.current.invokePreviewCallback(buffer);
        }
    }

    /** Delivers the camera's JPEG for the asked picture and waits until its page is processed. */
    private SMPageModel deliverPicture() throws InterruptedException {
        assertNotNull("a picture was asked for", DeviceCamera.picture);
        MatOfByte jpeg = new MatOfByte();
        Imgcodecs.imencode(".jpg", document(new Mat(600, 800, CvType.CV_8UC3, new Scalar(40, 40, 40)), 0), jpeg);
        DeviceCamera.picture.onPictureTaken(jpeg.toArray(), null);

        SMDocumentModel document = ScanManager.getInstance().getDocument();
        for (int wait = 0; document.getPages().size() != 1
                || document.getProcessingState() != ModelBase.ProcessState.FINISHED; wait++) {
            assertTrue("the page is processed", wait < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return document.getPages().get(0);
    }

    private static Mat document(Mat image, int shift) {
        Imgproc.fillPoly(image, Collections.singletonList(new MatOfPoint(new Point(60 + shift, 90),
                new Point(300 + shift, 100), new Point(310 + shift, 400), new Point(50 + shift, 390))), Scalar.all(220));
        return image;
    }
}
