/*
 * Enumerates the selectable fragments, each carrying a lowercase string key in value.
 */
package com.melvelia.scantastic.models.emun;

/**
 * enum for possible {@link com.melvelia.scantastic.ui.activities.MainActivity} fragments.
 */
public enum FRAGMENT {
    SCAN_OVERVIEW("scan_overview"), ABOUT("about");

    public final String value;

    /**
     * Null yields null; any other string must match a constant name such as SCAN_OVERVIEW exactly,
     * or valueOf throws.
     */
    public static FRAGMENT valueOfSafe(String value) {

        return (value != null) ? valueOf(value) : null;
    }
    FRAGMENT(String description) {
        this.value = description;
    }
}
