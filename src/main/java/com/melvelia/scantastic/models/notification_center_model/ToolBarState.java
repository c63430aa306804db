/*
 * Holds one toolbar configuration: a title resource and six visibility flags for search, logo,
 * hook, menu items, up navigation and the floating action button. It is built either with every
 * flag given or from the hook flag alone, and the getters and setters pass each value through
 * unchanged.
 */
package com.melvelia.scantastic.models.notification_center_model;

import android.support.annotation.StringRes;

public class ToolBarState {
    private
    @StringRes
    int actionBarTitle;
    private boolean isSearchVisible;
    private boolean isScantasticLogoVisible;
    private boolean isHookVisible;
    private boolean isMenuItemsVisible;
    private boolean isDisplayHomeAsUpVisible;
    private boolean isFloatingActionButtonVisible;

    /**
     * Takes each flag as given, with no checks between them.
     */
    public ToolBarState(@StringRes int actionBarTitle, boolean isSearchVisible, boolean isScantasticLogoVisible, boolean isHookVisible, boolean isMenuItemsVisible, boolean isDisplayHomeAsUpVisible, boolean isFloatingActionButtonVisible) {
        this.actionBarTitle = actionBarTitle;
        this.isSearchVisible = isSearchVisible;
        this.isScantasticLogoVisible = isScantasticLogoVisible;
        this.isHookVisible = isHookVisible;
        this.isMenuItemsVisible = isMenuItemsVisible;
        this.isDisplayHomeAsUpVisible = isDisplayHomeAsUpVisible;
        this.isFloatingActionButtonVisible = isFloatingActionButtonVisible;
    }

    /**
     * Derives every flag from isHookVisible: when it is true, up navigation shows while search,
     * logo, menu items and the floating action button hide, and when it is false each of these
     * flips. For example, ToolBarState(title, true) gives hook and home-as-up true and the other
     * four false.
     */
    public ToolBarState(@StringRes int actionBarTitle, boolean isHookVisible ) {
        this.actionBarTitle = actionBarTitle;
        this.isSearchVisible = !isHookVisible;
        this.isScantasticLogoVisible = !isHookVisible;
        this.isHookVisible = isHookVisible;
        this.isMenuItemsVisible = !isHookVisible;
        this.isDisplayHomeAsUpVisible = isHookVisible;
        this.isScantasticLogoVisible = !isHookVisible;
        this.isFloatingActionButtonVisible = !isHookVisible;
    }

    public int getActionBarTitle() {
        return actionBarTitle;
    }

    public void setActionBarTitle(int actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    public boolean isSearchVisible() {
        return isSearchVisible;
    }

    public void setSearchVisible(boolean searchVisible) {
        isSearchVisible = searchVisible;
    }

    public boolean isScantasticLogoVisible() {
        return isScantasticLogoVisible;
    }

    public void setScantasticLogoVisible(boolean scantasticLogoVisible) {
        isScantasticLogoVisible = scantasticLogoVisible;
    }

    public boolean isHookVisible() {
        return isHookVisible;
    }

    public void setHookVisible(boolean hookVisible) {
        isHookVisible = hookVisible;
    }

    public boolean isMenuItemsVisible() {
        return isMenuItemsVisible;
    }

    public void setMenuItemsVisible(boolean menuItemsVisible) {
        isMenuItemsVisible = menuItemsVisible;
    }

    public boolean isDisplayHomeAsUpVisible() {
        return isDisplayHomeAsUpVisible;
    }

    public void setDisplayHomeAsUpVisible(boolean displayHomeAsUpVisible) {
        isDisplayHomeAsUpVisible = displayHomeAsUpVisible;
    }

    public boolean isFloatingActionButtonVisible() {
        return isFloatingActionButtonVisible;
    }

    public void setFloatingActionButtonVisible(boolean floatingActionButtonVisible) {
        isFloatingActionButtonVisible = floatingActionButtonVisible;
    }
}
