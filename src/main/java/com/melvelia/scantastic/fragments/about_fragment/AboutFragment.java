/*
 * Shows the about screen by inflating about_layout with data binding and binding the
 * AboutViewModel to it. On every resume it posts a ToolBarState with the about title and a true
 * flag on the UI event bus. The view model is built from the input bundle in
 * initNewViewModelFromBundle.
 */
package com.melvelia.scantastic.fragments.about_fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.uinavigation.fragment.ViewModelFragment;

import com.melvelia.scantastic.BR;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.databinding.AboutLayoutBinding;
import com.melvelia.scantastic.models.notification_center_model.ToolBarState;

public class AboutFragment extends ViewModelFragment<AboutViewModel> {

    public AboutFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned root view itself.
        AboutLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.about_layout, container, false);
        // The view model goes in the same variable the scan overview layouts use.
        binding.setVariable(BR.view_model, getViewModel());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting here, not in onCreateView, reapplies the toolbar state each time the screen
        // comes back to the front, for example after returning from the browser.
        SMNotificationCenter.getUIEventBus().post(new ToolBarState(R.string.actionbar_title_about, true));
    }

    @Override
    public AboutViewModel initNewViewModelFromBundle(Bundle inputData) {
        return new AboutViewModel(inputData);
    }
}
