package ch.melvelia.document_scanner.notification;

import android.app.Activity;
import android.app.Fragment;

/**
 * Fragment that receives the scanner's notifications while it is resumed. Each one reaches
 * fragmentDataChanged on the UI thread, and only while the fragment is added to its activity.
 */
public abstract class SMNotifiableFragment extends Fragment implements SMNotificationListener {

    /**
     * Called on the UI thread with each posted object.
     */
    public abstract void fragmentDataChanged(Object data);

    @Override
    public void onResume() {
        super.onResume();
        SMNotificationCenter.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SMNotificationCenter.getInstance().removeListener(this);
    }

    @Override
    public void dataChanged(final Object data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed between the post and this run.
                if (isAdded()) {
                    fragmentDataChanged(data);
                }
            }
        });
    }
}
