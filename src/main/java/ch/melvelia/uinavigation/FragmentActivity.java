/*
 * Base activity that forwards its lifecycle callbacks and back presses to the static
 * NavigationManager, which tracks it in its activity stack and relays to the registered fragment
 * manager, and optionally logs screen views to Firebase Analytics. Reporting is off unless a
 * subclass overrides isReportingEnabled.
 */
package ch.melvelia.uinavigation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class FragmentActivity extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;

    public void onFragmentChanged() {
        //!Override to react on Fragment changes
    }

    /**
     * Relies on isReportingEnabled giving the same answer as in onCreate, since the analytics
     * instance is only obtained there when it returned true.
     */
    public void reportOnResume(String screenTitle) {
        if (isReportingEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenTitle);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isReportingEnabled()) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        NavigationManager.activityCreated(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        NavigationManager.activityStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationManager.activityResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationManager.activityPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NavigationManager.activityStopped(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NavigationManager.activityDestroyed(this);
    }

    @Override
    public void onBackPressed() {
        // The platform's default back handling is not called; when the manager does not consume
        // the press, the activity finishes.
        if (!NavigationManager.onBackPressed(this)) {
            super.finish();
        }
    }

    public boolean isReportingEnabled() {
        return false;
    }


}
