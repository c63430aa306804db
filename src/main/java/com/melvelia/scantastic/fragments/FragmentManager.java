/*
 * Maps navigation events to the fragment shown in the container whose id goes to the constructor.
 * canHandleNavigationEvent accepts only the SCAN_OVERVIEW and ABOUT values of FRAGMENT.
 * handleNavigationEvent builds a new fragment instance for each of them and swaps it in through
 * replaceFragment. The scan overview is the fragment given on creation, and no fragment is given
 * on resume.
 */
package com.melvelia.scantastic.fragments;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.melvelia.uinavigation.fragmentmanager.ViewModelFragmentManager;

import com.melvelia.scantastic.fragments.about_fragment.AboutFragment;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment;
import com.melvelia.scantastic.models.emun.FRAGMENT;

public class FragmentManager extends ViewModelFragmentManager {

    public FragmentManager(int containerResourceId) {
        super(containerResourceId);
    }

    @Override
    public boolean canHandleNavigationEvent(Object event) {
        // instanceof is false for null and for any non-FRAGMENT object, so both are refused here.
        if (event instanceof FRAGMENT){
            switch ((FRAGMENT) event){
                case SCAN_OVERVIEW:
                    return true;
                case ABOUT:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void handleNavigationEvent(final Object event){
        if (event instanceof FRAGMENT){
            switch ((FRAGMENT) event){
                case SCAN_OVERVIEW:
                    this.replaceFragment(new ScanOverviewFragment());
                    break;
                case ABOUT:
                    this.replaceFragment(new AboutFragment());
                    break;
                // Other FRAGMENT values fall through and leave the current fragment in place.
                default:
            }
        }
     }

    @NonNull
    @Override
    protected Fragment getOnCreateDefaultFragment() {
        return new ScanOverviewFragment();
    }

    @Nullable
    @Override
    protected Fragment getOnResumeDefaultFragment() {
        return null;
    }
}
