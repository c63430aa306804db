package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;

/**
 * A simple wrapper around a Camera and a SurfaceView that renders a camera Preview to be displayed.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, SMNotificationListener {
    private SurfaceHolder mHolder;
    private CameraManager mCamMan;
    private Context mContext;

    public CameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor, no camera or surface callback is set up, so the view shows
        // nothing.
        if (!isInEditMode()) {
            mCamMan = CameraManager.getInstance();
            mHolder = getHolder();
            mHolder.addCallback(this);
            mContext = context;
        }
    }

    /**
     * Orientation is applied only once a surface exists. Registration lets a taken picture trigger
     * a preview restart.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        setDisplayOrientation();

        // for reseting the preview after a picture was taken.
        SMNotificationCenter.getInstance().addListener(this);

    }

    /**
     * calulates and sets the correct display orientaion based on your device orientation.
     */
    public void setDisplayOrientation() {
        mCamMan.setDisplayOrientation();
    }

    /**
     * Every format or size change restarts the preview, which reconfigures the camera for this
     * surface.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        restartPreview();
    }

    /**
     * Releases the camera while the surface goes away, and removes the listener so that picture
     * events no longer restart a preview without a surface.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamMan.releaseCamera();
        SMNotificationCenter.getInstance().removeListener(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PictureManager.getInstance().onPreviewFrame(mContext);
    }

    /**
     * stops the running preview, recreates the frame buffers and restarts the preview
     */
    public void restartPreview() {
        mCamMan.restartPreview(this, this);
    }

    @Override
    public void dataChanged(Object updatedContent) {
        // Compares by identity with the enum constant. After takePicture the camera stops its
        // preview, so the preview is started again here.
        if (updatedContent == PictureManager.CameraEvents.PICTURE_TAKEN) {
            restartPreview();
        }
    }
}
