package ch.melvelia.document_scanner.notification;

/**
 * Receives the objects posted through {@link SMNotificationCenter}.
 */
public interface SMNotificationListener {

    /**
     * Called on the posting thread with the posted object, unchanged.
     */
    void dataChanged(Object data);
}
