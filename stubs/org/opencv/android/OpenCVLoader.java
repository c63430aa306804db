// Stand-in for OpenCV's Android loader: on this host OpenCV's Java API and its natives come from
// openpnp's opencv package, whose own loader (nu.pattern.OpenCV) loads the native library.
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    /**
     * Loads OpenCV's native library and says whether it is loaded.
     */
    public static boolean initDebug() {
        try {
            OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
