package ch.melvelia.document_scanner.model;

import java.io.Serializable;

/**
 * Common base of the scanner models. It holds the state and change types the models and their
 * listeners share.
 */
public abstract class ModelBase implements Serializable {

    /**
     * Processing state of a page, and of a document as the combination of its pages.
     */
    public enum ProcessState {
        PROCESSING,
        FINISHED
    }

    /**
     * Kind of change to a model, posted through the notification centre.
     */
    public enum CRUDChange {
        CREATE
    }
}
