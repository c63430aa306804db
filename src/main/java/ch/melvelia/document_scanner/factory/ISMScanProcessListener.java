package ch.melvelia.document_scanner.factory;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;

/**
 * Receives the life cycle of scanned documents and their pages, from creation through image
 * processing to the end of a scan.
 */
public interface ISMScanProcessListener {

    /**
     * A document was created or restored.
     */
    void onNewDocument(SMDocumentModel smDocumentModel);

    /**
     * Scanning of the document ended with pages, or its processing finished.
     */
    void onFinishScanningDocument(SMDocumentModel smDocumentModel);

    /**
     * Scanning of the document was cancelled or ended without pages.
     */
    void onCancelScanningDocument(SMDocumentModel smDocumentModel);

    /**
     * A page was created or restored.
     */
    void onPageCreated(SMPageModel smPageModel);

    /**
     * Image processing of the page started.
     */
    void onStartProcessingPage(SMPageModel smPageModel);

    /**
     * Image processing of the page finished.
     */
    void onPageFinished(SMPageModel smPageModel);
}
