package ch.melvelia.document_scanner.model;

/**
 * Notification payload telling listeners which output of a page changed, and in which document.
 */
public class PageChange {

    public enum Change {
        RAW_FILE_SAVED,
        RAW_THUMBNAIL_SAVED,
        CROPPED_GENERATED,
        THUMBNAIL_GENERATED,
        PROCESSING_STARTED,
        PROCESSING_FINISHED
    }

    public Change type;
    /**
     * Id of the page's document; pages restored from storage carry "".
     */
    public String documentId;

    public PageChange(Change type, String documentId) {
        this.type = type;
        this.documentId = documentId;
    }
}
