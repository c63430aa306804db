/*
 * Hosts the scan overview list. onCreateView inflates the layout and puts a two-column vertical
 * staggered grid on the recycler view. It then creates a ScanOverviewAdapter over this fragment's
 * view model and gives the view model both the adapter and the fragment. onResume posts the
 * toolbar title with a false flag and then resumes the adapter. onPause pauses it, so the
 * adapter's Realm listener and event bus registration exist only while the screen is in the
 * foreground.
 */
package com.melvelia.scantastic.fragments.scan_overview;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.melvelia.core.eventBus.SMNotificationCenter;
import ch.melvelia.uinavigation.fragment.ViewModelFragment;

import com.melvelia.scantastic.BR;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.databinding.ScanOverviewLayoutBinding;
import com.melvelia.scantastic.models.notification_center_model.ToolBarState;

public class ScanOverviewFragment extends ViewModelFragment<ScanOverviewViewModel> {
    ScanOverviewAdapter adapter;
    String SAVED_INSTANCE_KEY = "list";
    public ScanOverviewLayoutBinding binding;

    public ScanOverviewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.scan_overview_layout, container, false);

        RecyclerView scanList = binding.scanOverviewRecyclerView;
        // Two columns; header rows span both through ScanListHeaderViewHolder.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        scanList.setLayoutManager(layoutManager);

        // A new adapter is made for each created view. It must exist before onResume calls
        // adapter.resume, which the fragment lifecycle ensures by running onCreateView first.
        adapter = new ScanOverviewAdapter(getViewModel());
        getViewModel().setAdapter(adapter);
        getViewModel().setFragment(this);

        scanList.setAdapter(adapter);

        binding.setVariable(BR.view_model, getViewModel());
        // Applies the view model binding now rather than on the next frame.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        SMNotificationCenter.getUIEventBus().post(new ToolBarState(R.string.actionbar_scan_overview, false));
        // Resuming the adapter registers its listeners and loads or refreshes the rows.
        adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing removes the adapter's bus registration and Realm listener until the next resume.
        adapter.pause();
    }

    @Override
    public ScanOverviewViewModel initNewViewModelFromBundle(Bundle inputData) {
        return new ScanOverviewViewModel(inputData);
    }
}
