/*
 * Executor that passes each command to a Handler on the main looper, so commands run later on the
 * main thread.
 */
package ch.melvelia.core.eventBus;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class UIExecutor implements Executor {

    private final Handler uiHandler;

    public UIExecutor() {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        uiHandler.post(command);
    }
}
