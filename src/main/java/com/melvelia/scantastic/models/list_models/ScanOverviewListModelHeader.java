package com.melvelia.scantastic.models.list_models;

/**
 * List model used in {@link com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment} to display a header row,
 * a date or the "older" label, above the documents it groups.
 */
public class ScanOverviewListModelHeader implements ScanOverviewListModel {

    /**
     * View type for header rows, distinct from the document type 0 and the placeholder type 3.
     */
    public static final int RECYCLERVIEW_TYPE = 1;

    private String id;
    private String label;

    public ScanOverviewListModelHeader(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Text shown by the header layout.
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getType() {
        return RECYCLERVIEW_TYPE;
    }
}
