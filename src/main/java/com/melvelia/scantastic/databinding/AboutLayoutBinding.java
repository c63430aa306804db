/*
 * Connects the about layout's root and three text views, found by mapBindings, to numbered click
 * callbacks that forward to the view model; nothing on screen is drawn from the view model. The
 * constructor builds the callbacks and calls invalidateAll, which sets the full-invalidate bit and
 * requests a rebind. executeBindings then clears the flags under the lock and attaches the
 * callbacks. Each click reaches _internalCallbackOnClick with its callback's number, and the view
 * model is read at that moment, so setViewModel may come before or after the first binding.
 */
package com.melvelia.scantastic.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import com.melvelia.scantastic.BR;

/**
 * Binds the about screen's three actions to its view model: open the web address, mail a question
 * and mail about the licence. Dirty bit 0x1 marks the view model and 0x2 a full invalidate.
 */
public class AboutLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.melvelia.scantastic.views.LatoRegularTextView mAboutOpenUrl;
    @NonNull
    private final com.melvelia.scantastic.views.LatoRegularTextView mAboutSendLicence;
    @NonNull
    private final com.melvelia.scantastic.views.LatoRegularTextView mAboutSendQuestion;
    @NonNull
    private final ch.melvelia.uinavigation.animation.LinearLayoutSlideAnimateable mAboutLayout;
    // variables
    @Nullable
    private com.melvelia.scantastic.fragments.about_fragment.AboutViewModel mViewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mOpenUrlCallback;
    @Nullable
    private final android.view.View.OnClickListener mSendQuestionCallback;
    @Nullable
    private final android.view.View.OnClickListener mSendLicenceCallback;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives during binding
        // sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // The listeners read the view model when clicked, so they are set once.
            this.mAboutOpenUrl.setOnClickListener(mOpenUrlCallback);
            this.mAboutSendLicence.setOnClickListener(mSendLicenceCallback);
            this.mAboutSendQuestion.setOnClickListener(mSendQuestionCallback);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.melvelia.scantastic.fragments.about_fragment.AboutViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // 1: web address, 2: question mail, 3: licence mail. Without a view model a click does
        // nothing.
        switch(sourceId) {
            // The view model is copied into a local first, so a setViewModel(null) between the
            // null check and the call cannot make the call fail.
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.openMelveliaUrl();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.sendQuestionEmail();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.sendLicenceEmail();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public AboutLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields: the view model is only read inside the click callbacks.
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root layout, 1 the web address text, 2 the question text and 3 the
        // licence text, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mAboutOpenUrl = (com.melvelia.scantastic.views.LatoRegularTextView) bindings[1];
        // Clearing the tag left by data binding frees the view's tag for other use.
        this.mAboutOpenUrl.setTag(null);
        this.mAboutSendLicence = (com.melvelia.scantastic.views.LatoRegularTextView) bindings[3];
        this.mAboutSendLicence.setTag(null);
        this.mAboutSendQuestion = (com.melvelia.scantastic.views.LatoRegularTextView) bindings[2];
        this.mAboutSendQuestion.setTag(null);
        this.mAboutLayout = (ch.melvelia.uinavigation.animation.LinearLayoutSlideAnimateable) bindings[0];
        this.mAboutLayout.setTag(null);
        setRootTag(root);
        // listeners
        mOpenUrlCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        mSendQuestionCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        mSendLicenceCallback = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones start value with the full-invalidate bit alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops a pending 0x1 bit, which has no effect
                // because executeBindings only tests 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: viewModel
        if (BR.view_model == variableId) {
            setViewModel((com.melvelia.scantastic.fragments.about_fragment.AboutViewModel) variable);
        }
        else {
            // Any other variable id returns false, telling the caller this layout does not take
            // that variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stored: the callbacks read it at click time and no view shows it.
     */
    public void setViewModel(@Nullable com.melvelia.scantastic.fragments.about_fragment.AboutViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so every field change is reported as not handled.
        switch (localFieldId) {
        }
        return false;
    }
}
