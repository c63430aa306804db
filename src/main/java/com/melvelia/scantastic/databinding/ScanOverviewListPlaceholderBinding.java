/*
 * Binds the placeholder card in the scan overview list, whose only bound behaviour is setting its
 * loading spinner to the loading state. It has no variables and observes no fields, so only
 * invalidateAll sets the single dirty bit. The constructor calls invalidateAll, which gives one
 * pass of executeBindings; after that, nothing rebinds unless invalidateAll is called again.
 */
package com.melvelia.scantastic.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvelia.scantastic.views.ScantasticLoadingSpinner;

public class ScanOverviewListPlaceholderBinding extends ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final com.melvelia.scantastic.views.ScantasticLoadingSpinner gridItemLoadingSpinner;
    @NonNull
    private final android.support.v7.widget.CardView mCardView;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock keeps a concurrent invalidateAll from
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x1L) != 0) {

            // The value is the constant true, so every pass that sets the spinner puts it in the
            // loading state.
            ScantasticLoadingSpinner.setIsLoading(this.gridItemLoadingSpinner, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ScanOverviewListPlaceholderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable slots, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0);
        // Two view slots: the root card at index 0 and the spinner at index 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.gridItemLoadingSpinner = (com.melvelia.scantastic.views.ScantasticLoadingSpinner) bindings[1];
        this.gridItemLoadingSpinner.setTag(null);
        this.mCardView = (android.support.v7.widget.CardView) bindings[0];
        this.mCardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit executeBindings checks.
                mDirtyFlags = 0x1L;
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
        // Reports true for every variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because nothing is registered, so every change notification is
        // ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @NonNull
    public static ScanOverviewListPlaceholderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ScanOverviewListPlaceholderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ScanOverviewListPlaceholderBinding>inflate(inflater, com.melvelia.scantastic.R.layout.scan_overview_list_placeholder, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ScanOverviewListPlaceholderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ScanOverviewListPlaceholderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the root-tag check still
        // applies.
        return bind(inflater.inflate(com.melvelia.scantastic.R.layout.scan_overview_list_placeholder, null, false), bindingComponent);
    }
    @NonNull
    public static ScanOverviewListPlaceholderBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ScanOverviewListPlaceholderBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not name this placeholder layout before the
        // constructor casts its children.
        if (!"layout/scan_overview_list_placeholder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScanOverviewListPlaceholderBinding(bindingComponent, view);
    }
}
