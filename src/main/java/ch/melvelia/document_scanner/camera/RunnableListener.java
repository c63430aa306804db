package ch.melvelia.document_scanner.camera;

/**
 * Told when a capture runnable has finished its work.
 */
public interface RunnableListener {

    void runnableDidFinish();
}
