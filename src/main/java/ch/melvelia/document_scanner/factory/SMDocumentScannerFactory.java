/*
 * Process-wide settings and callback hub for the scanner. It holds quality, detection values, the
 * save directory, UI and scan settings, and the dialog fragment. It builds the intent for the
 * scanner activity and passes new or resumed documents to ScanManager. When scanning ends,
 * sendCurrentResult or sendCanceledAction reports the ScanManager document to whichever of its two
 * listeners are set. It can also empty the save directory on disk.
 */
package ch.melvelia.document_scanner.factory;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.ScanSettings;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.ui.SMDocumentScannerActivity;
import ch.melvelia.document_scanner.ui.fragments.EditDocumentNameFragment;

import java.io.File;

public class SMDocumentScannerFactory {
    public static boolean debugMode = false;

    /**
     * Created lazily by getSharedInstance; the constructor is private, so all callers share this
     * one object.
     */
    private static SMDocumentScannerFactory mInstance = null;
    private ScanQuality mQuality = ScanQuality.BEST;
    private String mSavePath;
    /**
     * Default only; this class stores and returns the value without using it.
     */
    private double lineInset = 0.99;
    private double threshold = 0.1;
    private Context mContext;
    private ISMOnScanResultListener mListener;
    private ISMScanProcessListener scanProcessListener;
    private String documentName;
    public UISettings uiSettings = new UISettings();
    public ScanSettings scanSettings = new ScanSettings();
    /**
     * Created eagerly with the singleton, so a default exists even when no custom fragment is set.
     */
    public DialogFragment customScanDialogFragment = new EditDocumentNameFragment();
    /**
     * Passed on to ScanManager each time startNewDocument runs.
     */
    private boolean deleteOldDocumentAtStartup = true;
    /**
     * Set by resumeDocument(document); only setResumeDocument clears it again.
     */
    private boolean resumeDocument = false;


    public void setDeleteOldDocumentAtStartup(boolean deleteOldDocumentAtStartup) {
        this.deleteOldDocumentAtStartup = deleteOldDocumentAtStartup;
    }


    /**
     * Synchronized so two threads asking at once cannot each create an instance.
     */
    public static synchronized SMDocumentScannerFactory getSharedInstance() {
        if (mInstance == null) {
            mInstance = new SMDocumentScannerFactory();
        }
        return mInstance;

    }

    /**
     * Built from the context given to setContext, so setContext must be called before this.
     */
    public Intent getDocumentScannerIntent() {
        return new Intent(mContext, SMDocumentScannerActivity.class);
    }

    public enum ScanQuality {
        LOW, MEDIUM, HIGH, BEST
    }

    private SMDocumentScannerFactory() {
        setDefaultDir();
    }


    /**
     * mkdirs returns false both when the folder already exists and when it cannot be made. Either
     * way only a log line results, and the path is still stored.
     */
    private void setDefaultDir() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "docscan");
        if (!mediaStorageDir.mkdirs()) {
            Log.d("", "");
        }
        mSavePath = mediaStorageDir.getAbsolutePath();
    }

    /**
     * Each set listener is told. With at least one page, both get the document. With none, the
     * result listener gets null and the process listener gets a cancel with the empty document.
     */
    public void sendCurrentResult() {
        if (mListener != null) {
            if (ScanManager.getInstance().getDocument().getPages().size() > 0)
                mListener.onFinishScanningDocument(ScanManager.getInstance().getDocument());
            else mListener.onFinishScanningDocument(null);
        }
        if (scanProcessListener != null) {
            if (ScanManager.getInstance().getDocument().getPages().size() > 0)
                scanProcessListener.onFinishScanningDocument(ScanManager.getInstance().getDocument());
            else
                scanProcessListener.onCancelScanningDocument(ScanManager.getInstance().getDocument());
        }
    }

    /**
     * Unlike sendCurrentResult, this reports a cancel even when the document has pages.
     */
    public void sendCanceledAction() {
        if (mListener != null) {
            mListener.onFinishScanningDocument(null);
        }
        if (scanProcessListener != null) {
            scanProcessListener.onCancelScanningDocument(ScanManager.getInstance().getDocument());
        }

    }

    public void startNewDocument() {
        ScanManager.getInstance().startNewDocument(deleteOldDocumentAtStartup);
    }

    /**
     * Replaces ScanManager's current document and marks the session as resumed, which
     * isResumeDocument reports.
     */
    public void resumeDocument(SMDocumentModel document) {
        ScanManager.getInstance().setDocument(document);
        resumeDocument = true;
    }

    public boolean isResumeDocument() {
        return resumeDocument;
    }

    public void setResumeDocument(boolean resumeDocument) {
        this.resumeDocument = resumeDocument;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setContext(Context activity) {
        this.mContext = activity;
    }

    public Context getContext() {
        return this.mContext;
    }


    public ScanQuality getQuality() {
        return mQuality;
    }

    public double getLineInset() {
        return lineInset;
    }

    public void setLineInset(double lineInset) {
        this.lineInset = lineInset;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void setQuality(ScanQuality mQuality) {
        this.mQuality = mQuality;
    }

    public ISMOnScanResultListener getOnScanResultListener() {
        return mListener;
    }

    public void setOnScanResultListener(ISMOnScanResultListener mListener) {
        this.mListener = mListener;
    }

    public ISMScanProcessListener getScanProcessListener() {
        return scanProcessListener;
    }

    public void setScanProcessListener(ISMScanProcessListener scanProcessListener) {
        this.scanProcessListener = scanProcessListener;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public UISettings getUiSettings() {
        return uiSettings;
    }

    public void setUiSettings(UISettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public void setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
    }

    public DialogFragment getCustomScanDialogFragment() {
        return customScanDialogFragment;
    }

    public void setCustomScanDialogFragment(DialogFragment customScanDialogFragment) {
        this.customScanDialogFragment = customScanDialogFragment;
    }

    /**
     * Removes everything inside the save directory but keeps the directory itself.
     */
    public void deleteAllPhotos(){
        this.deleteWithoutRoot(new File(this.getSavePath()));
    }

    /**
     * listFiles gives null for a missing or unreadable directory. The loop's exception is then
     * caught and logged, and nothing is deleted.
     */
    public void deleteWithoutRoot(File fileOrDirectory) {
        File[] allFiles = fileOrDirectory.listFiles();
        try {

            for (File file : allFiles) {
                deleteRecursive(file);
            }
        } catch (Exception e) {
            Log.d("Delete", e.getMessage());
        }
    }

    /**
     * Children go first because File.delete fails on a directory that still has entries.
     */
    public void deleteRecursive(File fileOrDirectory) {
        Log.d("Delete", "deleteRecursive: with File" + fileOrDirectory.toString());
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        // A failed delete is only logged, so the call carries on with the remaining files.
        if (!fileOrDirectory.delete())
            Log.w("Delete", "Could not delete " + fileOrDirectory.getName());
    }
}
