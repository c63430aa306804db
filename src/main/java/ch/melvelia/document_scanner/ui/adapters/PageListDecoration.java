/*
 * Adds horizontal spacing around page items. Each item gets pxOffset on both sides, except that
 * the first item gets five times that on its left and the last item five times that on its right.
 * Example: pxOffset 8 gives the first item 40 px on the left and 8 px on the right.
 */
package ch.melvelia.document_scanner.ui.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PageListDecoration extends RecyclerView.ItemDecoration {

    private int pxOffset;

    public PageListDecoration(int pxOffset) {
        this.pxOffset = pxOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int leftOffset = pxOffset;
        int rightOffset = pxOffset;

        if (position == 0) { //for first item
            leftOffset = pxOffset * 5;
        }
        if (position == state.getItemCount() - 1) { //for last item
            rightOffset = pxOffset * 5;
        }
        outRect.set(leftOffset, 0, rightOffset, 0);
    }
}
