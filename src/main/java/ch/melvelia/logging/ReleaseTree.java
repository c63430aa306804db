/*
 * A Timber tree that drops verbose, debug and info logs. It writes every other message to logcat
 * and to Firebase crash reporting. Messages shorter than 4000 characters go in one piece, and
 * error or assert messages are also reported as an Exception. Longer messages are split at
 * newlines and into 4000-character chunks, and each chunk is only logcat-logged to both sinks.
 */
package ch.melvelia.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import timber.log.Timber;

public class ReleaseTree extends Timber.Tree {
    private static final int MAX_LOG_LENGTH = 4000;

    @SuppressLint("LogTagMismatch")
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(priority)) {
            return;
        }

        // Error and assert messages of 4000 characters or more are chunked and are not reported as
        // exceptions.
        if (message.length() < MAX_LOG_LENGTH) {
            if (priority == Log.ASSERT || priority == Log.ERROR) {
                Log.println(priority, tag, message);
                FirebaseCrash.report(new Exception(message));
            } else {
                Log.println(priority, tag, message);
                FirebaseCrash.logcat(priority, tag, message);
            }
            return;
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            int newline = message.indexOf('\n', i);
            // A 9000-character message with no newline logs chunks 0 to 4000, 4000 to 8000 and
            // 8000 to 9000; the outer i++ then skips past the newline character.
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, i + MAX_LOG_LENGTH);
                String part = message.substring(i, end);
                Log.println(priority, tag, part);
                FirebaseCrash.logcat(priority, tag, part);
                i = end;

            } while (i < newline);


        }
    }

    @Override
    protected boolean isLoggable(int priority) {
        return priority != Log.VERBOSE && priority != Log.DEBUG && priority != Log.INFO;
    }
}
