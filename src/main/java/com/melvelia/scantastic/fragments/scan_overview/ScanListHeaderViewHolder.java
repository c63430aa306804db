/*
 * Holder for date header rows that marks its view full span, so in the staggered grid a header
 * stretches across all columns.
 */
package com.melvelia.scantastic.fragments.scan_overview;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

class ScanListHeaderViewHolder extends DataBindingViewHolder {

    ScanListHeaderViewHolder(View v) {
        super(v);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        layoutParams.setFullSpan(true);
    }

}
