// Stand-in for Firebase's crash reporting service: there is no crash reporting service on this
// host, so reports and crash logs go to android.util.Log under the tag "FirebaseCrash".
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    /**
     * Reports a non-fatal exception.
     */
    public static void report(Throwable throwable) {
        Log.e(TAG, "report: " + throwable, throwable);
    }

    /**
     * Adds a line to the crash log, with the priority and tag it was logged under.
     */
    public static void logcat(int priority, String tag, String message) {
        Log.println(priority, TAG, tag + ": " + message);
    }
}
