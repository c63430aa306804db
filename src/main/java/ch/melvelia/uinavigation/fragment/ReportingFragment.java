package ch.melvelia.uinavigation.fragment;

import android.app.Fragment;

import ch.melvelia.uinavigation.FragmentActivity;

/**
 * Support to provide an unique method for reporting different fragments.
 * Needs a special activity to report the data.
 */
public class ReportingFragment extends Fragment {

    /**
     * Override to provide a guidance when reporting
     * @return the name of the fragment for reporting purposes
     */
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reporting is skipped when the host is not a FragmentActivity, including when
        // getActivity() yields null.
        FragmentActivity fragmentActivity = getFragmentActivity();
        if(fragmentActivity != null) {
            // This runs on every resume, so each return to this fragment is reported again.
            fragmentActivity.reportOnResume(getFragmentName());
        }
    }

    /**
     * Gets the hosting activity if it is a FragmentActivity
     *
     * @return the FragmentActivity instance for the fragment, or null
     */
    public FragmentActivity getFragmentActivity() {
        final FragmentActivity fragmentActivity;
        if (getActivity() instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) getActivity();
        } else {
            fragmentActivity = null;
        }
        return fragmentActivity;
    }
}
