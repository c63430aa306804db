/*
 * Binds one scan overview list card to a ScanOverviewListModelDocument and a
 * ScanOverviewViewModel. The setters store a variable, set its dirty bit and request a rebind.
 * executeBindings then takes and clears the bits and updates only the views whose inputs changed.
 * The model drives the name, date, page count, thumbnail, loading spinner and selection drawable,
 * while the view model's selection mode drives the fade, zoom and clickable state of the text,
 * buttons, overlay and selection marker. Delete and share clicks go through two callback listeners
 * into _internalCallbackOnClick, which passes them on with the current model to the view model.
 */
package com.melvelia.scantastic.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvelia.scantastic.BR;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.utils.BindingsUtil;
import com.melvelia.scantastic.views.BindingAnimations;
import com.melvelia.scantastic.views.ScantasticLoadingSpinner;

/**
 * Implements the callback Listener so that the two click listeners built in the constructor can
 * call back into _internalCallbackOnClick with their source id.
 */
public class ScanOverviewListItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Both stay null: this layout has no included layouts and no views that are tracked only by
     * id, so mapBindings finds every bound view by its index.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final com.melvelia.scantastic.views.ScantasticLoadingSpinner gridItemLoadingSpinner;
    @NonNull
    public final com.melvelia.scantastic.views.LatoBoldTextView mPages;
    @NonNull
    private final android.support.v7.widget.CardView mCardView;
    @NonNull
    private final com.melvelia.scantastic.views.LatoRegularTextView mNameText;
    @NonNull
    private final com.melvelia.scantastic.views.LatoRegularTextView mDateText;
    @NonNull
    private final android.support.v7.widget.AppCompatImageButton mDeleteButton;
    @NonNull
    private final android.view.View mOverlayView;
    @NonNull
    private final android.widget.ImageView mSelectionImage;
    @NonNull
    public final android.support.v7.widget.AppCompatImageButton scanItemShareButton;
    @NonNull
    public final android.widget.ImageView scanTumbnailImage;
    // variables
    @Nullable
    private com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument mModel;
    @Nullable
    private com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel mViewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mDeleteCallback;
    @Nullable
    private final android.view.View.OnClickListener mShareCallback;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during binding
        // sets its bit for the next pass, and that bit is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelIsSelected = false;
        boolean viewModelIsInSelectionMode = false;
        boolean modelIsLoading = false;
        com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument model = mModel;
        android.graphics.drawable.Drawable mSelectionImageAndroidDrawableItemSelectorTrueMSelectionImageAndroidDrawableItemSelectorFalse = null;
        boolean viewModelIsInSelectionModeInverse = false;
        java.lang.String modelDocumentMName = null;
        java.lang.String modelDocumentMDate = null;
        com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel viewModel = mViewModel;
        com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel modelDocument = null;


        // 0x6 means model changed (0x2) or full refresh (0x4); for example, setModel alone gives
        // 0x2, which enters this block, while 0x2 & 0x5 is 0, so the selection-mode views are left
        // alone.
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null model the defaults stand: not selected, not loading, name and date null,
            // so the selection image gets item_selector_false.
            if (model != null) {
                // read model.getDocument(), model.isSelected(), model.isLoading()
                modelDocument = model.getDocument();
                modelIsSelected = model.isSelected();
                modelIsLoading = model.isLoading();
            }
            // Records the branch taken in the local copy only (0x100 selected, 0x80 not); the
            // field was already cleared above.
            if((dirtyFlags & 0x6L) != 0) {
                if(modelIsSelected) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            if (modelDocument != null) {
                // read model.getDocument().realmGet$mName()
                modelDocumentMName = modelDocument.getmName();
                // read model.getDocument().getmDate()
                modelDocumentMDate = modelDocument.getmDate();
            }
            // read model.isSelected() ? @drawable/item_selector_true : @drawable/item_selector_false
            mSelectionImageAndroidDrawableItemSelectorTrueMSelectionImageAndroidDrawableItemSelectorFalse = (modelIsSelected) ? (getDrawableFromResource(mSelectionImage, R.drawable.item_selector_true)) : (getDrawableFromResource(mSelectionImage, R.drawable.item_selector_false));
        }

        // 0x5 means view model changed (0x1) or full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {

            // A null view model counts as not in selection mode, so the inverse is true.
            if (viewModel != null) {
                // read viewModel.getIsInSelectionMode()
                viewModelIsInSelectionMode = viewModel.getIsInSelectionMode();
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if(viewModelIsInSelectionMode) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
            // read !viewModel.getIsInSelectionMode()
            viewModelIsInSelectionModeInverse = !viewModelIsInSelectionMode;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // The BindingsUtil helpers get the whole model, which may be null, rather than values
            // read from it.
            ScantasticLoadingSpinner.setIsLoading(this.gridItemLoadingSpinner, modelIsLoading);
            BindingsUtil.setImageNumberForImageView(this.mPages, model);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mNameText, modelDocumentMName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mDateText, modelDocumentMDate);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mSelectionImage, mSelectionImageAndroidDrawableItemSelectorTrueMSelectionImageAndroidDrawableItemSelectorFalse);
            BindingsUtil.setImageForImageView(this.scanTumbnailImage, model);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The name text, delete button and share button follow selection mode. The date text,
            // overlay and selection marker follow its inverse, so toggling the mode swaps the two
            // groups.
            BindingAnimations.setFadedOut(this.mNameText, viewModelIsInSelectionMode);
            BindingAnimations.setFadedOut(this.mDateText, viewModelIsInSelectionModeInverse);
            BindingAnimations.setZoomInOut(this.mDeleteButton, (viewModelIsInSelectionMode));
            // The third argument sets whether the view is clickable, so the delete and share
            // buttons keep their listeners but accept clicks only outside selection mode.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.mDeleteButton, mDeleteCallback, viewModelIsInSelectionModeInverse);
            BindingAnimations.setFadedOut(this.mOverlayView, viewModelIsInSelectionModeInverse);
            BindingAnimations.setZoomInOut(this.mSelectionImage, viewModelIsInSelectionModeInverse);
            BindingAnimations.setZoomInOut(this.scanItemShareButton, (viewModelIsInSelectionMode));
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.scanItemShareButton, mShareCallback, viewModelIsInSelectionModeInverse);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument model = mModel;
        // viewModel
        com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Source ids match those passed to the listeners in the constructor (2 delete, 1 share);
        // any other id does nothing.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // With no view model set, the click is dropped.
                if (viewModelJavaLangObjectNull) {



                    viewModel.deleteDocument(callbackArg_0, model);
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.shareDocument(callbackArg_0, model);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ScanOverviewListItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, which setViewModel fills at local id 0.
        super(bindingComponent, root, 1);
        // Ten view slots; the indexes used below tie each field to its view in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.gridItemLoadingSpinner = (com.melvelia.scantastic.views.ScantasticLoadingSpinner) bindings[7];
        this.gridItemLoadingSpinner.setTag(null);
        this.mPages = (com.melvelia.scantastic.views.LatoBoldTextView) bindings[2];
        this.mPages.setTag(null);
        this.mCardView = (android.support.v7.widget.CardView) bindings[0];
        this.mCardView.setTag(null);
        this.mNameText = (com.melvelia.scantastic.views.LatoRegularTextView) bindings[3];
        this.mNameText.setTag(null);
        this.mDateText = (com.melvelia.scantastic.views.LatoRegularTextView) bindings[4];
        this.mDateText.setTag(null);
        this.mDeleteButton = (android.support.v7.widget.AppCompatImageButton) bindings[6];
        this.mDeleteButton.setTag(null);
        this.mOverlayView = (android.view.View) bindings[8];
        this.mOverlayView.setTag(null);
        this.mSelectionImage = (android.widget.ImageView) bindings[9];
        this.mSelectionImage.setTag(null);
        this.scanItemShareButton = (android.support.v7.widget.AppCompatImageButton) bindings[5];
        this.scanItemShareButton.setTag(null);
        this.scanTumbnailImage = (android.widget.ImageView) bindings[1];
        this.scanTumbnailImage.setTag(null);
        setRootTag(root);
        // listeners
        mDeleteCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        mShareCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Makes the first pass rebind every view, because 0x4 falls in both masks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x4 alone already selects every block in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the local-only branch bits never stored here, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2: model, 3: viewModel
        if (BR.model == variableId) {
            setModel((com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument) variable);
        }
        else if (BR.view_model == variableId) {
            setViewModel((com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument getModel() {
        return mModel;
    }
    public void setViewModel(@Nullable com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel ViewModel) {
        // Swaps the observer from the previous view model to the new one under slot 0, so its
        // change notifications arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public com.melvelia.scantastic.fragments.scan_overview.ScanOverviewViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so every other id reports no change.
        switch (localFieldId) {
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

    @NonNull
    public static com.melvelia.scantastic.databinding.ScanOverviewListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.melvelia.scantastic.databinding.ScanOverviewListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ScanOverviewListItemBinding>inflate(inflater, com.melvelia.scantastic.R.layout.scan_overview_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static com.melvelia.scantastic.databinding.ScanOverviewListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.melvelia.scantastic.databinding.ScanOverviewListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the same root-tag check
        // applies.
        return bind(inflater.inflate(com.melvelia.scantastic.R.layout.scan_overview_list_item, null, false), bindingComponent);
    }
    @NonNull
    public static com.melvelia.scantastic.databinding.ScanOverviewListItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.melvelia.scantastic.databinding.ScanOverviewListItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag identifies the layout that the view came from; a view from any other layout
        // throws here instead of being cast to the wrong fields.
        if (!"layout/scan_overview_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScanOverviewListItemBinding(bindingComponent, view);
    }
}
