package ch.melvelia.document_scanner.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.opencv.core.Size;

/**
 * Singleton that owns the one Camera object. It opens the camera lazily, picks preview and picture
 * sizes that match the native aspect ratio, and sets up the preview with callback buffers.
 */
public class CameraManager {

    /**
     * Set to true whenever this class starts the preview.
     */
    public static boolean safeToTakePicture = false;
    private static CameraManager mInstance = null;
    /**
     * Upper bound, in pixels, on the preview height chosen by updatePreviewFrameSize.
     */
    private static int MAX_PREVIEW_HEIGHT = 640;
    private final String TAG = "CameraManager";
    /**
     * A value of zero or below means not yet measured. It is filled in on the first successful
     * open.
     */
    private double mNativeCamRatio = -1;
    private MelveliaDocumentScanner mScanner;
    private Camera mCamera;
    private int mCameraOrientation;
    private Size mPreviewSize;
    private Size mPictureSize;

    /** private constructor to create a singleton of the CameraManager
     */
    private CameraManager() {

        this.mScanner = MelveliaDocumentScanner.getInstance();
    }

    /** checks if there is a singleton instance, if yes it will be returned, other a new instance will be initialized
     * @return the shared instance of the CameraManager
     */
    public static synchronized CameraManager getInstance() {
        if (mInstance == null) {
            mInstance = new CameraManager();
        }

        return mInstance;
    }

    /** create ( if needed ) a new Camera Object
     * @return if a Camera object is available
     */
    public synchronized boolean obtainCamera() {

        // An open camera is reused. If Camera.open throws, the exception is only printed and the
        // result is false.
        if (this.mCamera == null) {
            try {
                mCamera = Camera.open();

                // updateNativeCameraRatio calls obtainCamera again. mCamera is already set at this
                // point, so that call does not reopen the camera.
                if (mNativeCamRatio <= 0)
                    updateNativeCameraRatio();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (mCamera != null);
    }

    /** cleans the live preview and release the camera
     * @return if a camera was released
     */
    public synchronized boolean releaseCamera() {
        boolean result = false;
        if (mCamera != null) {
            try {
                // Detaches the display and the texture before releasing the camera. An IOException
                // here is printed and the release still happens.
                mCamera.setPreviewDisplay(null);
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mCamera.release();
            mCamera = null;
            result = true;
        }
        return result;
    }

    /** @return the current used Size for the live camera preview */
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    /** @return the current used Size for the pictures */
    public Size getPictureSize() {
        return mPictureSize;
    }

    /** @return the current used orientation for the live preview */
    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    /** configure the camera for the SMDocuemntScanner
     * @param surface The SurfaceView to which the preview should be added.
     * @param frameBufferClient The callback which receives the preview frames.
     */
    public synchronized void setUpCamera(SurfaceView surface, PreviewCallback frameBufferClient) {
        // Both sizes must be chosen first because the parameters below read them.
        updatePreviewFrameSize();
        updatePictureFrameSize();

        if (obtainCamera()) {
            Parameters param = mCamera.getParameters();
            param.setPreviewSize((int) getPreviewSize().width, (int) getPreviewSize().height);
            param.setPreviewFormat(ImageFormat.NV21);
            param.setPictureSize((int) getPictureSize().width, (int) getPictureSize().height);

            // Set only where supported: a focus mode the device lacks would make setParameters
            // reject the sizes too.
            List<String> focusModes = param.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            try {
                // If the device rejects any of these values, setParameters throws and the
                // exception is only printed.
                mCamera.setParameters(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 =
            // 460800 bytes per frame.
            int previewBufferSize = ((int) getPreviewSize().width * (int) getPreviewSize().height)
                    * ImageFormat.getBitsPerPixel(param.getPreviewFormat()) / 8;
            PictureManager.getInstance().createBuffer(previewBufferSize);

            PictureManager.getInstance().releaseBuffer();
            // In buffered mode, a frame is delivered only while a buffer added through
            // addCameraBuffer is available.
            mCamera.setPreviewCallbackWithBuffer(frameBufferClient);
            try {
                SurfaceTexture previewTexture = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    previewTexture = new SurfaceTexture(10);
                    surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    mCamera.setPreviewTexture(previewTexture);
                }
                mCamera.setPreviewDisplay(surface.getHolder());
                // The holder has replaced the texture as preview target, so the texture is freed.
                if (previewTexture != null) previewTexture.release();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /** sets the corrected camera orientation based on the updated camera orientation
     * @return if setting the correct camera orientation was successful
     */
    public boolean setDisplayOrientation() {

        if (obtainCamera()) {
            mCamera.setDisplayOrientation(getCameraOrientation());
            return true;
        }
        return false;
    }

    /** caluates and updates the orientation of the updated camera based on your Device Orientation
     * @param activity The Activity that is currently used, to get the assigned Display Rotiation
     */
    public void updateCameraOrientation(Activity activity) {

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // Camera.open() opens the first back-facing camera, so its info is the one looked up.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // A rotation value other than the four listed leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // The front camera is mirrored, so its angle is reversed. Example: front orientation 270
        // at rotation 0 gives (360-270)%360 = 90. For the back camera, orientation 90 at rotation
        // 90 gives (90-90+360)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraOrientation = (info.orientation + degrees) % 360;
            mCameraOrientation = (360 - mCameraOrientation) % 360;
        } else {
            mCameraOrientation = (info.orientation - degrees + 360) % 360;
        }
    }

    /** assigns a new Buffer to the Camera Object.
     * @param buffer the added Buffer
     * @return if setting the buffer was successful or not
     */
    public synchronized boolean addCameraBuffer(byte[] buffer) {
        // Returns false when no camera is open; unlike the other methods, it does not open one.
        if (mCamera != null) {
            mCamera.addCallbackBuffer(buffer);
            return true;
        }
        return false;
    }

    /** requests one picture to be taken based on the current preview
     * @param pictureCallback the callback to which the taken picture is reverted
     * @return if the picture was requested
     */
    public boolean takePicture(PictureCallback pictureCallback) {
        if (obtainCamera()) {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, pictureCallback);
            return true;
        }
        return false;
    }

    /** turn camera flash on / off */
    public void toggleFlash() {
        setFlashLightOn(!isFlashLightOn());
    }

    /** @return if the camera flash is on or not */
    public boolean isFlashLightOn() {
        if (mCamera != null) {
            // Any mode other than off counts as on, including auto. A camera without flash reports
            // a null mode, which counts as off.
            String flashMode = mCamera.getParameters().getFlashMode();
            return flashMode != null && !Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode);
        } else {
            return false;
        }
    }

    /** turn camera flash on or off based on parameter */
    public synchronized void setFlashLightOn(boolean isFlashOn) {
        try {
            if (obtainCamera()) {
                Parameters param = mCamera.getParameters();
                // Torch is set only if supported. Otherwise the unchanged parameters are applied
                // again and the preview still restarts.
                if (isFlashOn) {
                    if (hasFlash(param)) {
                        param.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    }
                } else {
                    param.setFlashMode(Parameters.FLASH_MODE_OFF);
                }

                mCamera.setParameters(param);
                mCamera.startPreview();
                safeToTakePicture = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** check if the camera supports the torch flash mode
     * @param param the camera parameters
     * @return if the torch mode is supported
     */
    private boolean hasFlash(Parameters param) {
        List<String> flashModes = param.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }

        return flashModes.contains(Parameters.FLASH_MODE_TORCH);
    }

    /** sets the framesize used for the current preview */
    public synchronized void updatePreviewFrameSize() {
        obtainCamera();
        if (mCamera != null) {
            // Get a list of supported sizes
            List<Camera.Size> originalSizes = mCamera.getParameters().getSupportedPreviewSizes();
            // keep only the sizes closest to the native aspect ratio, sorted by height
            List<Camera.Size> sizes = getPreferredSizes(originalSizes);

            // The sizes are sorted by ascending height, so the loop keeps the tallest size with a
            // height of at most 640. If no size fits, the shortest one is kept. Example: heights
            // 480, 720 and 1080 give 480.
            Camera.Size bestMatchingSize = sizes.get(0);
            for (Camera.Size currSize : sizes) {
                if (currSize.height <= MAX_PREVIEW_HEIGHT) {
                    bestMatchingSize = currSize;
                }
            }

            mPreviewSize = new Size(bestMatchingSize.width, bestMatchingSize.height);
        }
    }

    /** Search for all available size which are matching our native Camera Aspect Ratio
     * @param originalSizes the captured Sizes
     * @return list with all sizes matching the initial aspect ratio
     */
    private List<Camera.Size> getPreferredSizes(List<Camera.Size> originalSizes) {
        // Groups the sizes by their distance from the native ratio and returns only the closest
        // group, sorted by ascending height. Keys are exact doubles. Example with a native ratio
        // of 4/3: 640x480 and 1600x1200 (distance 0) are kept, while 1280x720 (distance 0.444) is
        // dropped.
        List<Camera.Size> preferredSizes = new ArrayList<Camera.Size>(originalSizes.size());
        HashMap<Double, List<Camera.Size>> sizesByDifference = new HashMap<Double, List<Camera.Size>>();

        double smallestDifference = Double.MAX_VALUE;
        for (Camera.Size currSize : originalSizes) {
            // aspect Ratio
            double ratio = getRatio(currSize);
            double absoluteDifference = Math.abs(ratio - mNativeCamRatio);
            if (absoluteDifference < smallestDifference) {
                smallestDifference = absoluteDifference;
            }
            List<Camera.Size> group = sizesByDifference.get(absoluteDifference);
            if (group == null) {
                group = new ArrayList<Camera.Size>();
                sizesByDifference.put(absoluteDifference, group);
            }
            group.add(currSize);
        }

        // get the closest aspect ratio
        preferredSizes = sizesByDifference.get(smallestDifference);

        // sort by size for decision making
        Collections.sort(preferredSizes, new Comparator<Camera.Size>() {

            @Override
            public int compare(Camera.Size size, Camera.Size size1) {
                return size.height > size1.height ? 1 : size.height < size1.height ? -1 : 0;
            }

        });

        return preferredSizes;
    }

    /** Search for the native aspect ratio of the Camera based on the biggest available Picture Size */
    private void updateNativeCameraRatio() {
        // The ratio comes from the largest picture area. Because of the >= test, a tie goes to the
        // later entry.
        obtainCamera();
        if (mCamera != null) {

            // Get a list of supported sizes
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPictureSizes();

            double bestRatio = 0d;
            int largestArea = 0;
            for (Camera.Size currSize : sizes) {
                int area = currSize.width * currSize.height;
                if (area >= largestArea) {
                    bestRatio = (double) currSize.width / currSize.height;
                    largestArea = area;
                }
            }
            mNativeCamRatio = bestRatio;
        }
    }

    /** Sets the required picture frame size according to the configured quality setting */
    public synchronized void updatePictureFrameSize() {
        obtainCamera();
        if (mCamera != null) {
            // Get a list of supported sizes
            List<Camera.Size> originalSizes = mCamera.getParameters().getSupportedPictureSizes();
            // keep only the sizes closest to the native aspect ratio, sorted by height
            List<Camera.Size> sizes = getPreferredSizes(originalSizes);

            // get the resulting size according to the quality set by the use
            SMDocumentScannerFactory.ScanQuality scanQuality = SMDocumentScannerFactory.getSharedInstance().getQuality();
            // Example: with 10 sizes and quality ordinal 2, round(10*2/3.0) = round(6.67) = 7.
            // Ordinal 0 always picks the smallest size, and an index past the end is clamped to
            // the last size.
            int sizeIndex = Math.round(sizes.size() * scanQuality.ordinal() / 3.0F);
            if (sizeIndex >= sizes.size()) {
                sizeIndex = sizes.size() - 1;
            }

            mPictureSize = new Size(sizes.get(sizeIndex).width, sizes.get(sizeIndex).height);
        }
    }

    public double getRatio(Camera.Size size) {
        return (double) size.width / size.height;
    }

    /** resets the Camera preview by stopping it, recreating the buffers and starting the preview again
     * @param surface the surface on which the preview should be displayed.
     * @param frameBufferClient the callback which will receive the frames from the preview.
     */
    public synchronized void restartPreview(SurfaceView surface, PreviewCallback frameBufferClient) {
        obtainCamera();
        if (mCamera != null) {
            // The preview is stopped before reconfiguring, because settings such as the preview
            // size cannot change while the preview runs.
            mCamera.stopPreview();
            setUpCamera(surface, frameBufferClient);
            mCamera.startPreview();
            safeToTakePicture = true;
        }
    }

}
