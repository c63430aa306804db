/*
 * Holds the single process-wide scan session: the current document model, the auto-snap and
 * multi-scan switches, and a time stamp that spaces multi-scan captures. startNewDocument replaces
 * the document, optionally deleting the old document's files first, and then announces CREATE.
 */
package ch.melvelia.document_scanner.model;

import ch.melvelia.document_scanner.notification.SMNotificationCenter;

public class ScanManager {

    private static ScanManager _instance = null;
    private SMDocumentModel document;
    /**
     * Milliseconds, compared with System.currentTimeMillis in isMultiScanReady.
     */
    private static long blockingTime = 3000;
    private Boolean autoSnapEnabled = true;

    private Boolean multiScanEnabled = false;


    private ScanManager() {
    }

    /**
     * Created lazily; the method is synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized ScanManager getInstance() {
        if (_instance == null)
            _instance = new ScanManager();
        return _instance;
    }

    public SMDocumentModel getDocument() {
        return document;
    }
    public void setDocument(SMDocumentModel document) {
        this.document = document;
    }
    public void startNewDocument(boolean forceRemove) {
        // Without forceRemove, the old document's files stay on disk. The new SMDocumentModel
        // reports itself to the listener before CREATE is sent.
        if (forceRemove && document != null) {
            document.cleanup();
        }
        document = new SMDocumentModel();
        SMNotificationCenter.notify(ModelBase.CRUDChange.CREATE);
    }

    public Boolean getAutoSnapEnabled() {
        return autoSnapEnabled;
    }

    public void setAutoSnapEnabled(Boolean autoSnapEnabled) {
        this.autoSnapEnabled = autoSnapEnabled;
    }
    public void toggleAutoSnapEnabled(){
        // This unboxes the Boolean, so toggling after setAutoSnapEnabled(null) throws
        // NullPointerException.
        setAutoSnapEnabled(!getAutoSnapEnabled());
    }
    private long lastMultiScanTime = 0;
    public Boolean isMultiScanReady()
    {
        long currentTime = System.currentTimeMillis();
        // The stamp starts at 0, so the first call resets it. After that it moves only once
        // blockingTime has passed: calls at t and t+1000 keep t, while a call at t+3000 stores a
        // new stamp.
        if(lastMultiScanTime + blockingTime <= currentTime)
        {
            lastMultiScanTime = System.currentTimeMillis();
            return true;
        }
        return  true;
    }

    public void toggleMultiScanEnabled(){
        setMultiScanEnabled(!getMultiScanEnabled());
    }
    public Boolean getMultiScanEnabled() {
        return multiScanEnabled;
    }

    public void setMultiScanEnabled(Boolean multiScanEnabled) {
        this.multiScanEnabled = multiScanEnabled;
    }


}
