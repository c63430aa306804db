/*
 * RecyclerView holder that binds its item view once with DataBindingUtil, so adapters only set
 * variables on the stored binding in each bind call.
 */
package com.melvelia.scantastic.fragments.scan_overview;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DataBindingViewHolder extends RecyclerView.ViewHolder {

    private ViewDataBinding binding;

    DataBindingViewHolder(View v) {
        super(v);
        binding = DataBindingUtil.bind(v);
    }

    ViewDataBinding getBinding() {
        return binding;
    }

}
