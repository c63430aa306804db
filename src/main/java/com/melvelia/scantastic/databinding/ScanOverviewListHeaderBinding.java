package com.melvelia.scantastic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import com.melvelia.scantastic.BR;

/**
 * Binds a header row of the overview list, a date or the "older" label, to its list model. Dirty
 * bit 0x1 marks the model and 0x2 a full invalidate.
 */
public class ScanOverviewListHeaderBinding extends ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.melvelia.scantastic.views.LatoBoldTextView mHeaderText;
    // variables
    @Nullable
    private com.melvelia.scantastic.models.list_models.ScanOverviewListModelHeader mModel;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.melvelia.scantastic.models.list_models.ScanOverviewListModelHeader model = mModel;
        java.lang.String modelLabel = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null model shows no text.
            if (model != null) {
                // read model.getLabel()
                modelLabel = model.getLabel();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mHeaderText, modelLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ScanOverviewListHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields: the model is not observable.
        super(bindingComponent, root, 0);
        // One tagged view, the root text itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mHeaderText = (com.melvelia.scantastic.views.LatoBoldTextView) bindings[0];
        this.mHeaderText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
        // 2: model. The adapter also offers the view model (3), which this layout does not use.
        if (BR.model == variableId) {
            setModel((com.melvelia.scantastic.models.list_models.ScanOverviewListModelHeader) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is not observed. A new label shows after setModel is called again.
     */
    public void setModel(@Nullable com.melvelia.scantastic.models.list_models.ScanOverviewListModelHeader Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
