package ch.melvelia.document_scanner.dragComponents;

import android.support.v7.widget.RecyclerView;

/**
 * Listener for manual initiation of a drag.
 */
public interface OnStartDragListener {

    /**
     * Called with the view holder whose drag should start now.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
