package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.util.Log;

import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import org.opencv.core.Size;

/**
 * Scans the preview frame held in PictureManager's buffer and hands the result back to
 * PictureManager, which returns the buffer to the camera or takes a picture.
 */
public class ScanRunnable implements Runnable {

    private static final String TAG = "ScanRunnable";

    private final Context mContext;
    private long timeSinceLastDocument;

    public ScanRunnable(Context c) {
        this.mContext = c;
    }

    public void setTimeSinceLastDocument(long timeSinceLastDocument) {
        this.timeSinceLastDocument = timeSinceLastDocument;
    }

    @Override
    public void run() {
        SMScanResult result = null;
        try {
            CameraManager cameraManager = CameraManager.getInstance();
            Size previewSize = cameraManager.getPreviewSize();
            result = MelveliaDocumentScanner.getInstance().scan(PictureManager.getInstance().getBuffer(),
                    (int) previewSize.width, (int) previewSize.height, cameraManager.getCameraOrientation());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "run: scan failed", e);
        }
        // The result must always reach PictureManager, or the buffer never goes back to the camera.
        if (result == null) {
            result = new SMScanResult(SMScanResult.ImageTestResult.FAILED, null);
        }
        PictureManager.getInstance().onScanResult(result, mContext);
    }
}
