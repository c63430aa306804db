package com.melvelia.scantastic.models.list_models;

import com.melvelia.scantastic.models.realm_models.RealmSMDocumentModel;

/**
 * List model used in {@link com.melvelia.scantastic.ui.fragments.ScanOverviewFragment} to display the saved {@link RealmSMDocumentModel}.
 * This wrapper-class additionally holds information about the selected state
 * which is used to display an indicator in {@link com.melvelia.scantastic.ui.adapters.ScanOverviewRecyclerViewAdapter} whether individual documents are selected.
 * It also holds information whether the PDF of {@link #document} is being generated.
 */
public class ScanOverviewListModelDocument implements ScanOverviewListModel {

    /**
     * View type for document rows; must differ from the other list models' types, such as the
     * placeholder's 3.
     */
    public static final int RECYCLERVIEW_TYPE = 0;

    public RealmSMDocumentModel document;
    private boolean isSelected;
    private boolean isLoading;

    /**
     * New items start unselected and not loading.
     */
    public ScanOverviewListModelDocument(RealmSMDocumentModel document) {
        this(document, false, false);
    }

    public ScanOverviewListModelDocument(RealmSMDocumentModel document, boolean isSelected, boolean isLoading) {
        this.document = document;
        this.isSelected = isSelected;
        this.isLoading = isLoading;
    }

    public RealmSMDocumentModel getDocument() {
        return document;
    }

    public void setDocument(RealmSMDocumentModel document) {
        this.document = document;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * True while the PDF for this document is being generated, per the class description.
     */
    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public String getId() {
        return document.getDocumentId();
    }

    @Override
    public int getType() {
        return RECYCLERVIEW_TYPE;
    }
}
