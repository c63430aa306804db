/*
 * Layout manager whose smooth scrolls end with the target item centred in the visible area, not at
 * one edge. smoothScrollToPosition starts an inner scroller that aims the item's centre at the
 * middle, and that scroller asks this manager for the scroll direction.
 */
package ch.melvelia.document_scanner.dragComponents;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Gives the distance that moves the view's centre onto the box's centre, whatever the
            // snapPreference. Example: box 0 to 1000 (centre 500) and view 600 to 800 (centre 700)
            // gives -200, so the view moves 200 px toward the start; integer halving drops half
            // pixels.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The outer manager gives the direction toward a target that is not laid out yet.
            return CenterLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }
    }

}
