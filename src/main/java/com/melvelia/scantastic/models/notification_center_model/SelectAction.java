/*
 * Describes a selection request: select, select all or deselect all. Each constructor sets the
 * action plus at most one extra, either the document picked by a long press or whether the request
 * came from a back press.
 */
package com.melvelia.scantastic.models.notification_center_model;

import com.melvelia.scantastic.models.list_models.ScanOverviewListModelDocument;

public class SelectAction {

    public ACTIONTYPE actiontype;
    /**
     * False unless the back-press constructor or the setter sets it.
     */
    boolean fromBackPressed = false;
    /**
     * Null unless built with the long-press constructor or set later.
     */
    public ScanOverviewListModelDocument scanSelectedFromLongPress;

    public SelectAction(ACTIONTYPE actiontype) {
        this.actiontype = actiontype;
    }

    /**
     * Leaves fromBackPressed false.
     */
    public SelectAction(ACTIONTYPE actiontype, ScanOverviewListModelDocument scanSelectedFromLongPress) {
        this.actiontype = actiontype;
        this.scanSelectedFromLongPress = scanSelectedFromLongPress;
    }

    /**
     * Leaves scanSelectedFromLongPress null.
     */
    public SelectAction(ACTIONTYPE actiontype, boolean fromBackPressed) {
        this.actiontype = actiontype;
        this.fromBackPressed = fromBackPressed;
    }

    public ScanOverviewListModelDocument getScanSelectedFromLongPress() {
        return scanSelectedFromLongPress;
    }

    public void setScanSelectedFromLongPress(ScanOverviewListModelDocument scanSelectedFromLongPress) {
        this.scanSelectedFromLongPress = scanSelectedFromLongPress;
    }

    public boolean isFromBackPressed() {
        return fromBackPressed;
    }

    public void setFromBackPressed(boolean fromBackPressed) {
        this.fromBackPressed = fromBackPressed;
    }

    public ACTIONTYPE getActiontype() {
        return actiontype;
    }

    public void setActiontype(ACTIONTYPE actiontype) {
        this.actiontype = actiontype;
    }

    public enum ACTIONTYPE {
        SELECT, SELECT_ALL, DESELECT_ALL;
    }
}
