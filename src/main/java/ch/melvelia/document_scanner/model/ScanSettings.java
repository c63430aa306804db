package ch.melvelia.document_scanner.model;

/**
 * Initial scanner states, used while no saved UI state exists.
 */
public class ScanSettings {

    public boolean flashOnByDefault = false;
    public boolean MultiPageEnabledByDefault = false;
    public boolean autoSnapEnabledByDefault = true;

    public ScanSettings() {
    }
}
