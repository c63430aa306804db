package ch.melvelia.document_scanner.dragComponents;

/**
 * View holder side of {@link SimpleItemTouchHelperCallback}: told when its item is picked up and
 * released, to show that state.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item is first picked up for a drag or swipe.
     */
    void onItemSelected();

    /**
     * Called when the drag or swipe of the item has ended.
     */
    void onItemClear();
}
