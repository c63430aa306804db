/*
 * Groups public boolean switches by screen prefix: border editor, camera scanner and scan
 * overview. Callers set the fields directly on an instance, as there are no setters or checks.
 */
package ch.melvelia.document_scanner.model;

/**
 * Switches for the optional buttons of the scanner screens. Everything is shown by default.
 */
public class UISettings {

    public boolean editBorderShowButtonBackground = true;

    public boolean scannerShowGalleryIcon = true;
    public boolean scannerShowSinglePageMultiPageIcon = true;
    public boolean scannerShowEnterDetailedName = true;
    public boolean scannerTintCameraButton = true;
    public boolean scannerShowAutoManualSnapIcon = true;
    public boolean scannerShowFlashOnOffIcon = true;

    public boolean scanOverviewShowEditColorsIcon = true;
    public boolean scanOverviewShowEditBorderIcon = true;
    public boolean scanOverviewShowRotateLeftIcon = true;
    public boolean scanOverviewShowRotateRightIcon = true;
    public boolean scanOverviewShowDeletePageIcon = true;

    /**
     * Sets nothing, so each new instance starts with every field true.
     */
    public UISettings() {
    }
}
