/*
 * Decides when the camera should snap a document picture and hands the captured bytes to
 * background work. Scan results from onScanResult go into takePictureForScanResult, which samples
 * every third result into a five-entry window. Once every neighbouring pair in the window agrees
 * on the corners, it asks CameraManager for a picture. onPictureTaken then pairs the bytes with
 * the queued request and runs it on a single worker thread. isStable reports when no request is
 * pending and every submitted job has finished.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.util.TimingLogger;

import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PictureManager implements Camera.PictureCallback, RunnableListener {


    public enum CameraEvents {
        TAKE_PICTURE,
        PICTURE_TAKEN
    }
    /**
     * Created lazily by getInstance.
     */
    private static PictureManager _instance = null;
    private static String TAG = "Image PictureManager";

    /**
     * Sliding window of sampled scan results, oldest at index 0, never longer than
     * pastScanResultsQueueLength.
     */
    private ArrayList<SMScanResult> pastScanResults = new ArrayList<SMScanResult>();
    private int pastScanResultsQueueLength = 5;

    /**
     * Corners are fractions 0..1 of the frame: 0.05 is about 30 pixels of a 640-pixel preview.
     */
    private double similarityThreshold = 0.05;

    /**
     * Counts calls to takePictureForScanResult since the last picture attempt, after which it is
     * reset to 0.
     */
    private int counter;

    /**
     * Single preview buffer, created by createBuffer and handed back to the camera by
     * releaseBuffer.
     */
    private byte[] mBuffer;

    /**
     * Set only by takePicture, so it stays null until the first picture and onPictureTaken must
     * check it.
     */
    private TimingLogger timings;

    /**
     * Copied into every ScanRunnable that onPreviewFrame creates.
     */
    private long timeSinceLastDocument;

    /**
     * Futures of submitted picture jobs; isStable checks them and clears the list.
     */
    List<Future<?>> futures = new ArrayList<Future<?>>();
    /**
     * One thread, so preview scans and picture jobs run one at a time in the order they were
     * submitted.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(1);

    /**
     * Pending picture requests; takePicture adds one only when the list is empty, and
     * onPictureTaken takes index 0.
     */
    private ArrayList<ScanTakePictureRunnable> takePictureRequest = new ArrayList<ScanTakePictureRunnable>();

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public synchronized static PictureManager getInstance() {
        if (_instance == null) {

            _instance = new PictureManager();
        }

        return _instance;
    }

    private PictureManager() {
    }

    public void createBuffer(int size) {
        mBuffer = new byte[size];
    }


    public byte[] getBuffer() {
        return mBuffer;
    }

    public void releaseBuffer() {
        // Returns the buffer through CameraManager so it can be reused; this happens whenever a
        // scan result does not lead to a picture.
        CameraManager.getInstance().addCameraBuffer(mBuffer);
    }

    /**
     * Hands the current preview frame to a scan runnable on the worker pool.
     */
    public void onPreviewFrame(Context c) {
        ScanRunnable runnable =new ScanRunnable(c);

        // Set before the runnable is queued, because the worker thread may start it at once.
        runnable.setTimeSinceLastDocument(timeSinceLastDocument);
        pool.execute(runnable);



    }


    /**
     * The counter advances on every call, even when auto-snap is off, but a result is sampled only
     * when the counter reaches a multiple of three. Starting from an empty window, the earliest
     * picture comes at counter 15, after samples at 3, 6, 9, 12 and 15.
     */
    synchronized public boolean takePictureForScanResult(SMScanResult result, Context c) {
        Log.d("PictureManager", "Counter for results: "+counter);
        counter++;
        // only every third scan result is taken into account
        if (    ScanManager.getInstance().getAutoSnapEnabled() &&
                ScanManager.getInstance().isMultiScanReady() &&
                counter%3 ==0){

            addScanResultToPastScanResults(result);
            Log.d("PictureManager", "Counter for scanResult: "+counter);

            if (  arePastScanResultsSimilar() ) {
                boolean taken = takePicture(result, c);
                // The window and counter are reset even when the camera refused, so a fresh stable
                // run of five samples is needed before the next try.
                pastScanResults.clear();
                Log.d("PictureManager", "Counter for scanResult over limit");
                counter=0;
                // False when the camera refused, so the caller hands the preview buffer back.
                return taken;
            }

        }
        return false;
    }

    private void addScanResultToPastScanResults(SMScanResult result) {
        // When the window is full, the oldest entry is dropped so the size stays at five.
        if (!pastScanResults.isEmpty() && pastScanResults.size() >= pastScanResultsQueueLength) {
            pastScanResults.remove(0);
            pastScanResults.add(result);

        } else {
            pastScanResults.add(result);

        }
    }

    /**
     * True only when the window is full and every adjacent pair is similar. Only neighbours are
     * compared, so four steps of 0.049 still pass even though the total drift is 0.196.
     */
    private boolean arePastScanResultsSimilar() {
        boolean similar = false;
        if (pastScanResults.size() == pastScanResultsQueueLength) {
            similar = true;
            for (int index = 0; index < pastScanResults.size() - 1 && similar; index++) {
                similar = areScanResultsSimilar(pastScanResults.get(index), pastScanResults.get(index + 1));
            }
        }
        Log.d("PictureManager", "arePastScanResultsSimilar: " + similar);
        return similar;
    }

    /**
     * All eight corner coordinates must differ by strictly less than similarityThreshold. A
     * difference of exactly 0.05 counts as not similar.
     */
    private boolean areScanResultsSimilar(SMScanResult scanResult, SMScanResult compareResult) {

        return Math.abs(scanResult.getTopLeft().x - compareResult.getTopLeft().x) < similarityThreshold &&
                Math.abs(scanResult.getTopLeft().y - compareResult.getTopLeft().y) < similarityThreshold &&
                Math.abs(scanResult.getTopRight().x - compareResult.getTopRight().x) < similarityThreshold &&
                Math.abs(scanResult.getTopRight().y - compareResult.getTopRight().y) < similarityThreshold &&
                Math.abs(scanResult.getBottomLeft().x - compareResult.getBottomLeft().x) < similarityThreshold &&
                Math.abs(scanResult.getBottomLeft().y - compareResult.getBottomLeft().y) < similarityThreshold &&
                Math.abs(scanResult.getBottomRight().x - compareResult.getBottomRight().x) < similarityThreshold &&
                Math.abs(scanResult.getBottomRight().y - compareResult.getBottomRight().y) < similarityThreshold;

    }



    /**
     * Allows only one picture in flight: the camera must be free and no request may be pending.
     * The request is queued before the camera call so that onPictureTaken can find it at index 0.
     * Returns whether a picture was asked for.
     */
    private boolean takePicture(SMScanResult result, Context c) {
        // safeToTakePicture is a static flag on CameraManager; clearing it here blocks further
        // requests for as long as it stays false.
        if (CameraManager.safeToTakePicture && takePictureRequest.size() <= 0) {
            CameraManager.safeToTakePicture = false;
            Log.d(TAG, "takePicture: Take Picture");
            timings = new TimingLogger("Runnable", "takePicture");

            // Listeners hear TAKE_PICTURE before the camera call is made.
            SMNotificationCenter.getInstance().notifyDataChanged(PictureManager.CameraEvents.TAKE_PICTURE);
            timings.addSplit("notify TAKE_PICTURE");

            takePictureRequest.add(new ScanTakePictureRunnable(result, c));
            timings.addSplit("takePicture add(Runnable)");
            // This object is the callback, so the picture arrives in onPictureTaken.
            CameraManager.getInstance().takePicture(this);
            timings.addSplit("cam.takePicture");
            return true;
        } else {
            Log.d(TAG, "takePicture: Picture taking still in process. Not going to take another (!safeToTakePicture)");
            return false;
        }
    }

    /**
     * Passes no scan result, so the page made for this picture gets a null result; the same
     * one-request-at-a-time rule applies as for auto-snap.
     */
    synchronized public void takePictureManual(Context mContext) {
        takePicture(null,mContext);
    }


    @Override
    synchronized public void onPictureTaken(final byte[] data, final Camera camera) {//Take picture and prepare
        Log.d(TAG, "onPictureTaken: Picture Taken");
        if (timings != null)
        timings.addSplit("onPictureTaken");
        // takePicture keeps at most one request pending, so index 0 is the request these bytes
        // belong to.
        ScanTakePictureRunnable runnable =takePictureRequest.remove(0);
        runnable.setData(data);
        if (timings != null)
            timings.addSplit("takePicture setData");

        SMNotificationCenter.getInstance().notifyDataChanged(PictureManager.CameraEvents.PICTURE_TAKEN);

        // Sending the manager itself lets listeners call isStable after the request has been
        // removed.
        SMNotificationCenter.getInstance().notifyDataChanged(this);

        // The future is kept so that isStable can wait for this job.
        Future future = pool.submit(runnable);
        futures.add(future);
        if (timings != null) {
            timings.addSplit("execute(takePicture)");
            timings.dumpToLog();
        }
        Log.v(TAG, "TakePictureRunnable.run() <-- Check Distanze to following");

    }

    /**
     * Notifies listeners with this manager only when isStable finds no pending request and no
     * unfinished job.
     */
    public void runnableDidFinish() {

        //if pool empty and last picture is the last request
        if (isStable())
            SMNotificationCenter.getInstance().notifyDataChanged(this);
    }


    public void onScanResult(final SMScanResult result, Context mContext) {
        // The check short-circuits, so failed results skip takePictureForScanResult and neither
        // advance the counter nor enter the window. The buffer is released unless a picture was
        // requested.
        if (!result.isSuccess() || !takePictureForScanResult(result, mContext)) {
            releaseBuffer();
        }
        // Every result is broadcast, successful or not, and ScanBorderView draws from these.
        SMNotificationCenter.getInstance().notifyDataChanged(result);
    }



    synchronized public boolean isStable() {
        boolean allFutureDone = true;
        // Reads every future instead of stopping at the first unfinished one. The list is emptied
        // only when all are done, so one running job keeps the older, finished ones in it.
        for (Future<?> future : futures) {
            allFutureDone &= future.isDone();
        }
        if (allFutureDone) {
            futures.clear();
        }
        if (  takePictureRequest.isEmpty() && allFutureDone)
            return  true;

        return false;
    }

    public long getTimeSinceLastDocument() {
        return timeSinceLastDocument;
    }

    public void setTimeSinceLastDocument(long timeSinceLastDocument) {
        this.timeSinceLastDocument = timeSinceLastDocument;
    }


}
