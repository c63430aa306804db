/*
 * Receives the finished document, or null if canceled or pageless.
 */
package ch.melvelia.document_scanner.factory;

import ch.melvelia.document_scanner.model.SMDocumentModel;

public interface ISMOnScanResultListener {
    void onFinishScanningDocument(SMDocumentModel smDocumentModel);
}
