package ch.melvelia.core.threading;

/**
 * Starts its own BackgroundLooper during construction. onProcessorReady runs on that thread once
 * it can accept posts.
 */
public abstract class BackgroundProcessor {
    private BackgroundLooper mLooper;

    public BackgroundProcessor() {
        this.initAsync();
    }

    private void initAsync() {
        this.mLooper = new BackgroundLooper();
        // The listener is set before start so that the ready callback cannot be missed.
        this.mLooper.setListener(new BackgroundLooper.StateListener() {
            public void onInitialized() {
                BackgroundProcessor.this.onProcessorReady();
            }
        });
        this.mLooper.start();
    }

    public BackgroundLooper getLooper() {
        return this.mLooper;
    }

    public abstract void onProcessorReady();
}
