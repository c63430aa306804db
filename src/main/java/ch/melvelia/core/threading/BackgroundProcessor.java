package ch.melvelia.core.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts its own BackgroundLooper once construction has finished. onProcessorReady runs on that
 * thread once it can accept posts.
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
        // Started from the creating thread's queue (the main one if it has none), so that a
        // subclass's constructor has set its fields before onProcessorReady can see them.
        new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BackgroundProcessor.this.mLooper.start();
            }
        });
    }

    public BackgroundLooper getLooper() {
        return this.mLooper;
    }

    public abstract void onProcessorReady();
}
