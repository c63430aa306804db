/*
 * Backs the page list with the document held by ScanManager. Item count, binding, and drag or
 * swipe edits all read or write ScanManager.getInstance().getDocument() directly, with no local
 * copy. Each item is sized to a fixed share of the display size passed in. Notifications passed to
 * checkForUpdates are turned into full refreshes. Moves and dismissals from the touch helper first
 * change the document model and then notify the RecyclerView, so the list and the model keep the
 * same order.
 */
package ch.melvelia.document_scanner.ui.adapters;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.dragComponents.ItemTouchHelperAdapter;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Shows the pages of the current document and handles moving and removing them.
 */
public class DocumentRecyclerAdapter extends RecyclerView.Adapter<PageViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = "DocumentRecyclerAdapter";

    /**
     * Item size in pixels, recomputed each time setMaxDisplaySize is called.
     */
    public int itemHeight;
    public int itemWidth;
    private PageViewHolder currentViewHolder;
    private Point mMaxDisplayingSize;

    public DocumentRecyclerAdapter(Point maxDisplaySize) {
        super();
        setMaxDisplaySize(maxDisplaySize);
    }

    public void setMaxDisplaySize(Point maxDisplaySize) {
        mMaxDisplayingSize = maxDisplaySize;

        // Items take 65% of the height and 75% of the width, truncated toward zero. For example,
        // 1080x1920 gives 810 px wide and 1248 px high.
        itemHeight = (int) (mMaxDisplayingSize.y*0.65);
        itemWidth = (int) (mMaxDisplayingSize.x*0.75);
    }


    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_item, parent, false);
        // Tracks the most recently created or bound holder.
        currentViewHolder = new PageViewHolder(v);
        return currentViewHolder;
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        Log.d("Recycler", "onBindViewHolder: ");
        // Size every item relative to the maximum display size
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        holder.itemView.setLayoutParams(params);

        SMDocumentModel doc = ScanManager.getInstance().getDocument();
        // A position past the end of the page list binds null, which updateWithPage stores before
        // returning without touching the views.
        SMPageModel pageAtIndex = position < doc.getPages().size() ? (SMPageModel) doc.getPages().get(position) : null;
        holder.updateWithPage(pageAtIndex);
        currentViewHolder = holder;
    }

    /**
     * Listen for different kinds of changes to determine if an update is needed
     */
    public void checkForUpdates(Object notification) {
        if (notification instanceof PageChange) {
            PageChange change = (PageChange) notification;
        }
        // Adding or removing a page changes the item count, so the whole list is reloaded.
        if (notification == SMDocumentModel.Change.PAGE_ADDED ||
                notification == SMDocumentModel.Change.PAGE_REMOVED) {
            notifyDataSetChanged();
        }
        if (notification instanceof PageChange) {
            PageChange change = (PageChange) notification;
            // The start and end of a page's processing switch that card between spinner and
            // thumbnail, which also needs a full rebind.
            if (change.type == PageChange.Change.PROCESSING_STARTED ||
                    change.type == PageChange.Change.PROCESSING_FINISHED) {
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The model is updated before notifyItemMoved so any rebind reads the new order. The moved
        // page also becomes the current page.
        ScanManager.getInstance().getDocument().movePage(fromPosition, toPosition);
        ScanManager.getInstance().getDocument().setCurrentPageIndex(toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true tells the touch helper the move was accepted.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The model is changed first, so getItemCount already reflects the removal when
        // notifyItemRemoved runs.
        ScanManager.getInstance().getDocument().removePageAtIndex(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return ScanManager.getInstance().getDocument().getPages().size();
    }
}
