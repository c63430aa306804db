package com.melvelia.scantastic.models.list_models;

/**
 * Interface to implement to be able to display a list of different models in one RecyclerView in {@link com.melvelia.scantastic.ui.fragments.ScanOverviewFragment}.
 */
public interface ScanOverviewListModel {
    /**
     * Identifies an item in the list.
     */
    String getId() ;
    /**
     * View type used to pick the row layout; each implementation returns its own constant.
     */
    int getType();
}
