/*
 * Thread that runs its own message loop. post forwards work to a handler on this thread, and a
 * listener learns when that handler is ready.
 */
package ch.melvelia.core.threading;

import android.os.Handler;
import android.os.Looper;

public class BackgroundLooper extends Thread {
    private BackgroundLooper.MyHandler mHandler;
    private BackgroundLooper.StateListener mListener;

    public BackgroundLooper() {
    }

    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so this handler uses this thread's looper.
        this.mHandler = new BackgroundLooper.MyHandler();
        // A listener set after this point is never called.
        if(this.mListener != null) {
            this.mListener.onInitialized();
        }

        Looper.loop();
    }

    public void post(Runnable r) {
        // Until run has created the handler, posted runnables are dropped without notice.
        if(this.mHandler != null) {
            this.mHandler.post(r);
        }

    }

    public void setListener(BackgroundLooper.StateListener listener) {
        this.mListener = listener;
    }

    private static class MyHandler extends Handler {
        private MyHandler() {
        }
    }

    public interface StateListener {
        void onInitialized();
    }
}
