package ch.melvelia.document_scanner.dragComponents;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ch.melvelia.document_scanner.model.ScanManager;

/**
 * When a user scroll comes to rest, snaps one item to the centre and records it as the document's
 * current page.
 */
public class PaginationScrollListener extends RecyclerView.OnScrollListener{
    private LinearLayoutManager linearLayoutManager;
    private boolean scrollingLeft;
    private boolean scrolledProgrammatically = false;
    private int pxOffset;

    public PaginationScrollListener(LinearLayoutManager linearLayoutManager, int pxOffset){
        this.linearLayoutManager = linearLayoutManager;
        this.pxOffset = pxOffset;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only the last delta's direction is kept. It decides which partly visible item to snap
        // to.
        this.scrollingLeft = dx < 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A drag is the user's own scroll, so its idle event is never used up.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolledProgrammatically = false;
        }
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            int firstVisibleItem = this.linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = this.linearLayoutManager.findLastVisibleItemPosition();
            int firstCompletelyVisibleItem = this.linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItem = this.linearLayoutManager.findLastCompletelyVisibleItemPosition();

            int itemPosition;
            // A single fully visible item wins. NO_POSITION means no item is fully visible.
            if (firstCompletelyVisibleItem != RecyclerView.NO_POSITION && lastCompletelyVisibleItem != RecyclerView.NO_POSITION
                    && firstCompletelyVisibleItem == lastCompletelyVisibleItem) {
                itemPosition = firstCompletelyVisibleItem;
            } else if (this.scrollingLeft) {
                itemPosition = firstVisibleItem;
            } else {
                itemPosition = lastVisibleItem;
            }

            // The idle event that follows jumpToPosition is used up once, so it neither re-snaps
            // nor overwrites the current page index.
            if(scrolledProgrammatically){
                scrolledProgrammatically = false;
            } else {
                // The snap's own idle event is used up too, so a page it cannot centre (the first
                // or last) is not snapped again on every frame.
                scrolledProgrammatically = true;
                this.linearLayoutManager.smoothScrollToPosition(recyclerView, null, itemPosition);
                ScanManager.getInstance().getDocument().setCurrentPageIndex(itemPosition);
            }
        }
    }

    public void jumpToPosition(int pos){
        scrolledProgrammatically = true;
        // Places the item pxOffset pixels from the start edge.
        this.linearLayoutManager.scrollToPositionWithOffset(pos, pxOffset);
    }
}
