/*
 * Turns the bytes of a captured picture into a new page of the current scan document.
 * PictureManager queues one runnable per picture request, attaches the camera bytes with setData
 * when the picture arrives and runs it on its worker thread. run adds a page carrying the scan
 * result, decodes and rotates the image, and stores it as the page's raw image file. It then
 * starts processing of the whole document.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.util.Log;
import android.util.TimingLogger;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.io.File;

import org.opencv.core.Mat;

public class ScanTakePictureRunnable implements Runnable  {

    private final Context mContext;
    /**
     * The scan result that triggered the picture, or null for a manual picture.
     */
    private SMScanResult mScanResult;


    /**
     * Picture bytes; run does nothing until they are set.
     */
    private byte[] mData;
    private RunnableListener runnableListener;

    public void setData(byte[] data) {
        this.mData=data;
    }

    public ScanTakePictureRunnable(SMScanResult result, Context c) {
        this.mContext = c;
        this.mScanResult = result;
    }

    @Override
    public void run() {

        if (mData!= null) {
            Log.d("Runnable", "  TakePictureRunnable.run()");
            TimingLogger timings = new TimingLogger("Runnable", "takePicture");
            // The page is created before decoding so that its id can name the stored file.
            SMPageModel page = ScanManager.getInstance().getDocument().newPage();
            page.setScanResult(mScanResult);
            timings.addSplit("Result set to Page");

            // 1. transform to mat
            Mat mat = ImageUtil.matFromByte(mData);
            timings.addSplit("matFromByte()");
            // 2. correct orientation
            ImageUtil.correctImageOrientation(mat, SMDocumentScannerFactory.getSharedInstance().getContext(), CameraManager.getInstance().getCameraOrientation());
            timings.addSplit("correctImageOrientation()");
            // 3. store orig image and set it as raw image
            File file = ImageUtil.storeMat(mat, "orig-" + page.getPageId());
            timings.addSplit("storeMat()");
            page.setRawImage(file);
            timings.dumpToLog();

            // 4. automatic image process
            // execute image processing
            ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
            // Called only after processing returns, and only when a listener was set.
            if (runnableListener != null) runnableListener.runnableDidFinish();
        }
    }

    public RunnableListener getRunnableListener() {
        return runnableListener;
    }

    public void setRunnableListener(RunnableListener runnableListener) {
        this.runnableListener = runnableListener;
    }
}
