/*
 * Maps the five tagged views, makes three click callbacks numbered 1 to 3 and marks all bindings
 * dirty, so the first pass both animates and attaches the listeners. setViewModel stores the view
 * model in observed slot 0, so its whole-object change notices reach onChangeViewModel and set bit
 * 0x1. Each requestRebind leads to executeBindings, which reads selection mode once and drives the
 * FAB fade and the list's bottom margin. Clicks do not go through the bindings:
 * _internalCallbackOnClick reads mViewModel when the click happens. mDirtyFlags is shared between
 * these paths and is only read or written under synchronized(this).
 */
package com.melvelia.scantastic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvelia.scantastic.BR;
import com.melvelia.scantastic.views.BindingAnimations;

/**
 * Binds the scan overview screen to its view model: the list, the floating action button that
 * starts a new scan and the bottom toolbar that shares or deletes the selection. Dirty bit 0x1
 * marks the view model and 0x2 a full invalidate.
 */
public class ScanOverviewLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Both stay null: the layout includes no other layouts, and mapBindings finds the views only
     * by their binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.support.v7.widget.AppCompatImageButton mBottomToolbarDeleteButton;
    @NonNull
    private final android.support.v7.widget.AppCompatImageButton mBottomToolbarShareButton;
    @NonNull
    public final android.support.design.widget.FloatingActionButton floatingActionButton;
    @NonNull
    private final ch.melvelia.uinavigation.animation.RelativeLayoutSlideAnimateable mOverviewLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView scanOverviewRecyclerView;
    // variables
    @Nullable
    private com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel mViewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mFloatingActionButtonCallback;
    @Nullable
    private final android.view.View.OnClickListener mShareSelectedCallback;
    @Nullable
    private final android.view.View.OnClickListener mDeleteSelectedCallback;
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being bound sets new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays false unless the view model is read below.
        boolean viewModelIsInSelectionMode = false;
        com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel viewModel = mViewModel;

        // 0x3 matches a view model change or a full invalidate. A null view model counts as not
        // being in selection mode.
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModel != null) {
                // read viewModel.getIsInSelectionMode()
                viewModelIsInSelectionMode = viewModel.getIsInSelectionMode();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // In selection mode the FAB fades out and the list's bottom margin grows to reveal the
            // bottom toolbar that lies beneath it.
            BindingAnimations.setFadedOut(this.floatingActionButton, viewModelIsInSelectionMode);
            BindingAnimations.setBottomToolbarVisibility(this.scanOverviewRecyclerView, viewModelIsInSelectionMode);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The listeners read the view model when clicked, so they are set once.
            this.mBottomToolbarDeleteButton.setOnClickListener(mDeleteSelectedCallback);
            this.mBottomToolbarShareButton.setOnClickListener(mShareSelectedCallback);
            this.floatingActionButton.setOnClickListener(mFloatingActionButtonCallback);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // 1: floating action button, 2: share selection, 3: delete selection. Without a view model
        // a click does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.floatingActionButtonClicked();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.shareSelectedDocuments(callbackArg_0);
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.deleteSelectedDocuments(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ScanOverviewLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field, slot 0, for the view model.
        super(bindingComponent, root, 1);
        // Five tagged views, indexed 0 root layout, 1 share button, 2 delete button, 3 list and 4
        // FAB, which the casts below follow.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mBottomToolbarDeleteButton = (android.support.v7.widget.AppCompatImageButton) bindings[2];
        // The tags only serve mapBindings, so each one is cleared once its view is mapped.
        this.mBottomToolbarDeleteButton.setTag(null);
        this.mBottomToolbarShareButton = (android.support.v7.widget.AppCompatImageButton) bindings[1];
        this.mBottomToolbarShareButton.setTag(null);
        this.floatingActionButton = (android.support.design.widget.FloatingActionButton) bindings[4];
        this.floatingActionButton.setTag(null);
        this.mOverviewLayout = (ch.melvelia.uinavigation.animation.RelativeLayoutSlideAnimateable) bindings[0];
        this.mOverviewLayout.setTag(null);
        this.scanOverviewRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.scanOverviewRecyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mFloatingActionButtonCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        mShareSelectedCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        mDeleteSelectedCallback = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Worked example: the flags become 0x2, so 0x2 & 0x3 and 0x2 & 0x2 are both non-zero and
        // the first pass runs the animation block and the listener block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending 0x1, which loses nothing, because
                // the 0x3 test in executeBindings also matches 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id returns false, telling the caller the variable is not part of this layout.
        boolean variableSet = true;
        // 3: viewModel
        if (BR.view_model == variableId) {
            setViewModel((com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel ViewModel) {
        // Moves the observation in slot 0 to the new view model, so its change notices arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only 0x1 is set, so the animations rerun but the listeners are not attached again;
            // they already read mViewModel at click time.
            mDirtyFlags |= 0x1L;
        }
        // 3 is the view_model variable id checked in setVariable.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observed field, so any other slot is ignored.
            case 0 :
                return onChangeViewModel((com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel ViewModel, int fieldId) {
        // 0: any property changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
