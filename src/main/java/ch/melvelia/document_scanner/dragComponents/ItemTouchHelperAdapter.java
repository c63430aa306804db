package ch.melvelia.document_scanner.dragComponents;

/**
 * Adapter side of {@link SimpleItemTouchHelperCallback}: receives the moves and dismissals of its
 * items.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item was dragged from fromPosition to toPosition.
     *
     * @return true if the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when the item at position was swiped away.
     */
    void onItemDismiss(int position);
}
