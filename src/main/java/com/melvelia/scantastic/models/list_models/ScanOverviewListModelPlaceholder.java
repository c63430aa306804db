package com.melvelia.scantastic.models.list_models;

import java.util.UUID;

/**
 * List model used in {@link com.melvelia.scantastic.ui.fragments.ScanOverviewFragment} to display a placeholder item.
 */
public class ScanOverviewListModelPlaceholder implements ScanOverviewListModel {

    /**
     * View type for placeholder rows, distinct from the document type 0.
     */
    public static final int RECYCLERVIEW_TYPE = 3;
    @Override
    public String getId() {
        // Returns a fresh random id on every call, so two calls never match, even on the same
        // instance.
        return UUID.randomUUID().toString();
    }

    @Override
    public int getType() {
        return RECYCLERVIEW_TYPE;
    }
}
