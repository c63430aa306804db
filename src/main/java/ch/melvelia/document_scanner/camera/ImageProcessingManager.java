package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ModelBase;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Process-wide singleton that turns each page's raw image into its raw thumbnail, its cropped,
 * rotated and colour adjusted image and its thumbnail. Documents are worked through one page at a
 * time on one background thread; the document models are written below the factory's save path so
 * that unsaved documents survive a restart.
 */
public class ImageProcessingManager {

    private static final String TAG = "ImageProcessingManager";

    /**
     * Folder below the save path holding one serialized SMDocumentModel per document id. It goes
     * together with the images, which lie in the same save path.
     */
    private static final String MODEL_DIR = "documentModels";
    /**
     * Longest side of the raw thumbnail and the thumbnail, in pixels.
     */
    private static final int THUMBNAIL_MAX_SIDE = 800;
    /**
     * Longest side of the image the paper background is estimated on for MAGIC_COLOR.
     */
    private static final int BACKGROUND_MAX_SIDE = 512;
    /**
     * Ink and paper colours (BGR) that PARCHMENT_COLOR maps black and white to.
     */
    private static final double[] PARCHMENT_INK = {30, 45, 70};
    private static final double[] PARCHMENT_PAPER = {180, 222, 240};

    private static ImageProcessingManager mInstance = null;

    private final ExecutorService mExecutor;
    /**
     * Guards mQueue, mActiveDocumentId, mPaused and mWorkerRunning. Never held while a document's
     * own lock is taken.
     */
    private final Object mLock = new Object();
    /**
     * Ids of the documents waiting for a processing pass, in order.
     */
    private final ArrayDeque<String> mQueue = new ArrayDeque<>();
    private String mActiveDocumentId = null;
    private boolean mPaused = false;
    private boolean mWorkerRunning = false;

    /**
     * Every document this manager has processed, saved or restored, by id.
     */
    private final Map<String, SMDocumentModel> mDocuments = new ConcurrentHashMap<>();
    /**
     * The listener handed to restoreDocumentModels, for the documents it restored. Other documents
     * report to the factory's scan process listener.
     */
    private final Map<String, ISMScanProcessListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Last done state announced per document id.
     */
    private final Map<String, Boolean> mDoneStates = new ConcurrentHashMap<>();
    /**
     * Pages processDocument asked for that the worker has not started since. An edit made while its
     * page is processed comes too late for that run, whose end clears the page's dirty flags.
     */
    private final Set<SMPageModel> mRequestedPages =
            Collections.newSetFromMap(new ConcurrentHashMap<SMPageModel, Boolean>());

    private ImageProcessingManager() {
        // Restored documents are processed before the scanner activity has loaded OpenCV.
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "Could not load OpenCV");
        }
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ImageProcessingManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageProcessingManager();
        }
        return mInstance;
    }

    //region processing queue

    /**
     * Queues the document's dirty and unfinished pages for processing and returns at once. Dirty
     * pages are marked PROCESSING here, so the document reads as processing until they are done.
     * Safe to call from any thread.
     */
    public void processDocument(SMDocumentModel document) {
        String documentId = document.getDocumentId();
        mDocuments.put(documentId, document);
        for (SMPageModel page : document.getPages()) {
            if (page.isDirty()) {
                page.setProcessingState(ModelBase.ProcessState.PROCESSING);
                mRequestedPages.add(page);
            }
        }
        // Keeps the raw image paths and the edits that led here.
        writeDocumentModel(document);
        synchronized (mLock) {
            if (!mQueue.contains(documentId)) {
                mQueue.addLast(documentId);
            }
        }
        updateDoneState(documentId);
        startWorker();
    }

    /**
     * True when nothing is queued or running for the document and none of its pages is processing.
     */
    public boolean isDocumentDone(String documentId) {
        synchronized (mLock) {
            if (mQueue.contains(documentId) || documentId.equals(mActiveDocumentId)) {
                return false;
            }
        }
        SMDocumentModel document = mDocuments.get(documentId);
        return document == null || document.getProcessingState() == ModelBase.ProcessState.FINISHED;
    }

    /**
     * Stops processing after the current page. Queued and newly queued work waits for
     * processAgain.
     */
    public void forcePause() {
        synchronized (mLock) {
            mPaused = true;
        }
    }

    /**
     * Resumes the work kept since forcePause.
     */
    public void processAgain() {
        synchronized (mLock) {
            mPaused = false;
        }
        startWorker();
    }

    /**
     * Forgets the document: its queued work, its listener and its saved model. Its image files are
     * left alone.
     */
    public void removeProcessedDocument(String documentId) {
        synchronized (mLock) {
            mQueue.remove(documentId);
        }
        mDocuments.remove(documentId);
        mListeners.remove(documentId);
        new File(getModelDir(), documentId).delete();
        updateDoneState(documentId);
    }

    private void startWorker() {
        synchronized (mLock) {
            if (mWorkerRunning || mPaused || mQueue.isEmpty()) {
                return;
            }
            mWorkerRunning = true;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    /**
     * Runs on the worker thread: one pass per queued document until the queue is empty or paused.
     */
    private void processQueue() {
        while (true) {
            String documentId;
            synchronized (mLock) {
                if (mPaused || mQueue.isEmpty()) {
                    mWorkerRunning = false;
                    return;
                }
                documentId = mQueue.pollFirst();
                mActiveDocumentId = documentId;
            }
            SMDocumentModel document = mDocuments.get(documentId);
            boolean completed = document == null || processPages(document);
            synchronized (mLock) {
                mActiveDocumentId = null;
                // A pass cut short by the pause goes back to the front.
                if (!completed && !mQueue.contains(documentId)) {
                    mQueue.addFirst(documentId);
                }
            }
            if (completed && document != null) {
                documentPassFinished(document);
            }
            updateDoneState(documentId);
        }
    }

    /**
     * Processes each page that has a raw image and is dirty, unfinished or requested again, one
     * after the other.
     * Pages without raw image are left for the processDocument call that follows setRawImage.
     *
     * @return false when the pause stopped the pass before its end
     */
    private boolean processPages(SMDocumentModel document) {
        for (SMPageModel page : document.getPages()) {
            if (page.getRawImage() == null
                    || (page.isFinished() && !page.isDirty() && !mRequestedPages.contains(page))) {
                continue;
            }
            synchronized (mLock) {
                if (mPaused) {
                    return false;
                }
            }
            if (!isRegistered(document)) {
                return true;
            }
            processPage(document, page);
            if (isRegistered(document)) {
                writeDocumentModel(document);
            }
        }
        return true;
    }

    /**
     * Reports the document finished unless it was removed, queued again or still has pages
     * processing.
     */
    private void documentPassFinished(final SMDocumentModel document) {
        String documentId = document.getDocumentId();
        synchronized (mLock) {
            if (mQueue.contains(documentId)) {
                return;
            }
        }
        if (!isRegistered(document) || document.getProcessingState() != ModelBase.ProcessState.FINISHED) {
            return;
        }
        writeDocumentModel(document);
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                ISMScanProcessListener listener = listenerFor(document.getDocumentId());
                if (listener != null) {
                    listener.onFinishScanningDocument(document);
                }
            }
        });
    }

    private boolean isRegistered(SMDocumentModel document) {
        return mDocuments.get(document.getDocumentId()) == document;
    }

    /**
     * Posts this manager whenever the document's done state differs from the last one posted.
     * Synchronized, as the caller's thread and the worker both call it: each state read is posted
     * in order, and a later change is not taken for one already posted.
     */
    private synchronized void updateDoneState(String documentId) {
        boolean done = isDocumentDone(documentId);
        Boolean previous = mDoneStates.put(documentId, done);
        if (previous == null || previous != done) {
            SMNotificationCenter.getInstance().notifyDataChanged(this);
        }
    }
    //endregion

    //region page processing

    /**
     * Writes the raw thumbnail (when missing), the cropped image and the thumbnail of the page, with
     * the PROCESSING_STARTED and PROCESSING_FINISHED notifications and listener calls around it. A
     * page whose raw image cannot be read ends FINISHED with its outputs unchanged.
     */
    private void processPage(SMDocumentModel document, final SMPageModel page) {
        String documentId = document.getDocumentId();
        mRequestedPages.remove(page);
        page.setProcessingState(ModelBase.ProcessState.PROCESSING);
        SMNotificationCenter.notify(new PageChange(PageChange.Change.PROCESSING_STARTED, documentId));
        postToListener(documentId, page, true);

        Mat raw = Imgcodecs.imread(page.getRawImage().getAbsolutePath(), Imgcodecs.IMREAD_COLOR);
        try {
            if (raw.empty()) {
                Log.e(TAG, "processPage: could not read " + page.getRawImage());
            } else {
                if (page.getRawThumbNail() == null) {
                    Mat rawThumbNail = thumbnail(raw, THUMBNAIL_MAX_SIDE);
                    page.setRawThumbNail(ImageUtil.storeMat(rawThumbNail, "rawthumb-" + page.getPageId()));
                    rawThumbNail.release();
                }
                Mat cropped = crop(raw, page.getScanResult());
                Mat rotated = rotate(cropped, page.getRotation().getRotationFlagJNIVal());
                cropped.release();
                Mat adjusted = applyColor(rotated, page.getColorAdjust());
                rotated.release();
                page.setCroppedImage(ImageUtil.storeMat(adjusted, "cropped-" + page.getPageId()));
                Mat thumbNail = thumbnail(adjusted, THUMBNAIL_MAX_SIDE);
                adjusted.release();
                page.setThumbNail(ImageUtil.storeMat(thumbNail, "thumb-" + page.getPageId()));
                thumbNail.release();
            }
        } catch (RuntimeException e) {
            // The worker goes on with the next page.
            Log.e(TAG, "processPage: failed for page " + page.getPageId(), e);
        }
        raw.release();

        page.setProcessingState(ModelBase.ProcessState.FINISHED);
        SMNotificationCenter.notify(new PageChange(PageChange.Change.PROCESSING_FINISHED, documentId));
        postToListener(documentId, page, false);
    }

    /**
     * The part of the image inside the scan result's corners (fractions 0..1 of width and height),
     * perspective-corrected to a rectangle as wide and high as the longer of its opposite edges.
     * Without a scan result, or with an empty one, a copy of the whole image.
     */
    static Mat crop(Mat image, SMScanResult scanResult) {
        if (scanResult == null || scanResult.isEmpty()) {
            return image.clone();
        }
        double imageWidth = image.cols();
        double imageHeight = image.rows();
        Point tl = scale(scanResult.getTopLeft(), imageWidth, imageHeight);
        Point tr = scale(scanResult.getTopRight(), imageWidth, imageHeight);
        Point br = scale(scanResult.getBottomRight(), imageWidth, imageHeight);
        Point bl = scale(scanResult.getBottomLeft(), imageWidth, imageHeight);

        int width = (int) Math.max(1, Math.round(Math.max(distance(tl, tr), distance(bl, br))));
        int height = (int) Math.max(1, Math.round(Math.max(distance(tl, bl), distance(tr, br))));

        // Corners at 0 and 1 map the whole image onto itself.
        MatOfPoint2f from = new MatOfPoint2f(tl, tr, br, bl);
        MatOfPoint2f to = new MatOfPoint2f(
                new Point(0, 0),
                new Point(width, 0),
                new Point(width, height),
                new Point(0, height));
        Mat transform = Imgproc.getPerspectiveTransform(from, to);
        Mat result = new Mat();
        Imgproc.warpPerspective(image, result, transform, new Size(width, height), Imgproc.INTER_LINEAR);
        from.release();
        to.release();
        transform.release();
        return result;
    }

    private static Point scale(Point fraction, double width, double height) {
        return new Point(fraction.x * width, fraction.y * height);
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * A copy of the image turned clockwise by the given number of quarter turns (0 to 3, as
     * SMPageModel.Rotation.getRotationFlagJNIVal gives them).
     */
    static Mat rotate(Mat image, int quarterTurns) {
        Mat result = image.clone();
        ImageUtil.correctImageOrientation(result, null, quarterTurns * 90);
        return result;
    }

    /**
     * A new BGR image with the colour adjustment applied: ORIG a copy; GREY the luminance in all
     * three channels; BLACK_WHITE an adaptive threshold, only 0 and 255; MAGIC_COLOR the paper
     * whitened against its estimated background and the colours strengthened; PARCHMENT_COLOR the
     * luminance mapped from dark brown ink to parchment paper.
     */
    static Mat applyColor(Mat image, SMPageModel.ColorAdjust colorAdjust) {
        Mat result = new Mat();
        switch (colorAdjust) {
            case GREY: {
                Mat grey = grey(image);
                Imgproc.cvtColor(grey, result, Imgproc.COLOR_GRAY2BGR);
                grey.release();
                break;
            }
            case BLACK_WHITE: {
                Mat grey = grey(image);
                // The mean over about a twentieth of the shorter side (odd) as local threshold, so
                // it follows the lighting; the mean costs the same for any block size.
                int blockSize = Math.max(3, Math.min(image.cols(), image.rows()) / 40 * 2 + 1);
                Imgproc.adaptiveThreshold(grey, grey, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                        Imgproc.THRESH_BINARY, blockSize, 10);
                Imgproc.cvtColor(grey, result, Imgproc.COLOR_GRAY2BGR);
                grey.release();
                break;
            }
            case MAGIC_COLOR:
                magicColor(image, result);
                break;
            case PARCHMENT_COLOR: {
                Mat grey = grey(image);
                List<Mat> channels = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    Mat channel = new Mat();
                    double alpha = (PARCHMENT_PAPER[i] - PARCHMENT_INK[i]) / 255.0;
                    grey.convertTo(channel, CvType.CV_8U, alpha, PARCHMENT_INK[i]);
                    channels.add(channel);
                }
                Core.merge(channels, result);
                for (Mat channel : channels) {
                    channel.release();
                }
                grey.release();
                break;
            }
            default:
                image.copyTo(result);
        }
        return result;
    }

    private static Mat grey(Mat image) {
        Mat grey = new Mat();
        Imgproc.cvtColor(image, grey, Imgproc.COLOR_BGR2GRAY);
        return grey;
    }

    /**
     * Divides the image by its paper background (text removed by dilation, then smoothed), which
     * turns the paper white and evens out the lighting, then raises the saturation by 40%.
     */
    private static void magicColor(Mat image, Mat result) {
        double factor = Math.min(1.0, (double) BACKGROUND_MAX_SIDE / Math.max(image.cols(), image.rows()));
        Mat small = new Mat();
        Imgproc.resize(image, small, new Size(), factor, factor, Imgproc.INTER_AREA);
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(7, 7));
        Imgproc.dilate(small, small, kernel);
        Imgproc.medianBlur(small, small, 21);
        Mat background = new Mat();
        Imgproc.resize(small, background, image.size(), 0, 0, Imgproc.INTER_LINEAR);
        Core.divide(image, background, result, 255.0);

        Mat hsv = new Mat();
        Imgproc.cvtColor(result, hsv, Imgproc.COLOR_BGR2HSV);
        List<Mat> channels = new ArrayList<>();
        Core.split(hsv, channels);
        channels.get(1).convertTo(channels.get(1), -1, 1.4, 0);
        Core.merge(channels, hsv);
        Imgproc.cvtColor(hsv, result, Imgproc.COLOR_HSV2BGR);

        for (Mat channel : channels) {
            channel.release();
        }
        hsv.release();
        background.release();
        kernel.release();
        small.release();
    }

    /**
     * A copy of the image scaled down so that its longer side is at most maxSide; smaller images
     * keep their size.
     */
    static Mat thumbnail(Mat image, int maxSide) {
        Mat result = new Mat();
        int longerSide = Math.max(image.cols(), image.rows());
        if (longerSide <= maxSide) {
            image.copyTo(result);
        } else {
            double factor = (double) maxSide / longerSide;
            Imgproc.resize(image, result, new Size(), factor, factor, Imgproc.INTER_AREA);
        }
        return result;
    }
    //endregion

    //region listener calls

    /**
     * Listener calls go to the main thread, where the app's listener updates views and stores
     * finished documents.
     */
    private void postToListener(final String documentId, final SMPageModel page, final boolean started) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                ISMScanProcessListener listener = listenerFor(documentId);
                if (listener == null) {
                    return;
                }
                if (started) {
                    listener.onStartProcessingPage(page);
                } else {
                    listener.onPageFinished(page);
                }
            }
        });
    }

    private void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private ISMScanProcessListener listenerFor(String documentId) {
        ISMScanProcessListener listener = mListeners.get(documentId);
        if (listener != null) {
            return listener;
        }
        return SMDocumentScannerFactory.getSharedInstance().getScanProcessListener();
    }
    //endregion

    //region saved document models

    /**
     * Writes the document model so that it survives a restart. The document is this manager's one
     * with that id or, for a document not processed yet, the ScanManager's current one.
     */
    public void saveDocumentModel(String documentId) {
        SMDocumentModel document = mDocuments.get(documentId);
        if (document == null) {
            SMDocumentModel current = ScanManager.getInstance().getDocument();
            if (current == null || !documentId.equals(current.getDocumentId())) {
                Log.w(TAG, "saveDocumentModel: unknown document " + documentId);
                return;
            }
            document = current;
            mDocuments.put(documentId, document);
        }
        writeDocumentModel(document);
    }

    /**
     * Serializes the document into the model folder, holding the document's lock as its own
     * synchronized methods do, so its page list does not change meanwhile.
     */
    private void writeDocumentModel(SMDocumentModel document) {
        File dir = getModelDir();
        dir.mkdirs();
        File file = new File(dir, document.getDocumentId());
        synchronized (document) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(document);
            } catch (IOException e) {
                Log.e(TAG, "writeDocumentModel: could not write " + file, e);
            }
        }
    }

    /**
     * Reads back the saved documents this manager does not hold, that is the ones a former process
     * left unsaved, and queues them for processing; a document already finished is only reported
     * finished. A saved document without pages, whose raw images are gone (stored and moved away,
     * or cleaned up) or that cannot be read is deleted instead.
     * The models lie below the factory's save path, so the context is not needed to find them, and
     * they go when the app clears that path after storing or cancelling its documents.
     *
     * @param listener receives the restored documents' processing calls
     * @return the ids of the restored documents
     */
    public Collection<String> restoreDocumentModels(Context context, ISMScanProcessListener listener) {
        List<String> restoredIds = new ArrayList<>();
        File[] files = getModelDir().listFiles();
        if (files == null) {
            return restoredIds;
        }
        for (File file : files) {
            if (mDocuments.containsKey(file.getName())) {
                continue;
            }
            SMDocumentModel document = readDocumentModel(file);
            if (document == null || document.getPages().isEmpty() || !hasRawImages(document)) {
                file.delete();
                continue;
            }
            String documentId = document.getDocumentId();
            if (listener != null) {
                mListeners.put(documentId, listener);
            }
            restoredIds.add(documentId);
            processDocument(document);
        }
        return restoredIds;
    }

    private SMDocumentModel readDocumentModel(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (SMDocumentModel) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, "readDocumentModel: could not read " + file, e);
            return null;
        }
    }

    private boolean hasRawImages(SMDocumentModel document) {
        for (SMPageModel page : document.getPages()) {
            if (page.getRawImage() == null || !page.getRawImage().exists()) {
                return false;
            }
        }
        return true;
    }

    private File getModelDir() {
        return new File(SMDocumentScannerFactory.getSharedInstance().getSavePath(), MODEL_DIR);
    }
    //endregion
}
