/*
 * Stand-in for the view-binding interface that com.android.databinding:library 9.5.0's ViewDataBinding implements:
 * its artifact (com.android.databinding:viewbinding) is not served by the registry this build reaches.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
