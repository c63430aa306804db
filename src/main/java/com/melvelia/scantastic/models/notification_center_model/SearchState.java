/*
 * Bundles the current search filter text with whether the bottom toolbar should show, so one
 * object carries both; it is a plain holder with no logic.
 */
package com.melvelia.scantastic.models.notification_center_model;

public class SearchState {

    String filterText;
    boolean isBottomToolbarVisible;

    /**
     * The filter text is stored as given, including null.
     */
    public SearchState(String filterText, boolean isBottomToolbarVisible) {
        this.filterText = filterText;
        this.isBottomToolbarVisible = isBottomToolbarVisible;
    }

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public boolean isBottomToolbarVisible() {
        return isBottomToolbarVisible;
    }

    public void setBottomToolbarVisible(boolean bottomToolbarVisible) {
        isBottomToolbarVisible = bottomToolbarVisible;
    }
}
