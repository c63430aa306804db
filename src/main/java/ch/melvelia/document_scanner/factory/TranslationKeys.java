/*
 * Enum of keys naming the scanner's user-facing texts: alerts, filter names, preview and delete
 * prompts, and scan-screen hints and buttons. Only the constants are declared here.
 */
package ch.melvelia.document_scanner.factory;

/**
 * SMScannerTranslationKeys
 */
public enum TranslationKeys {
    /**
     * Ordinals follow the listed order, so inserting a key shifts every later ordinal.
     */
    SMLabelAlertAppName,
    SMLabelAlertDeniedAccess,
    SMLabelAlertMessageErrorCamera,
    SMLabelBorderEditReset,
    SMLabelDocumentFileNamePrefix,
    SMLabelDocumentRenamePrompt,
    SMLabelFilterBlackWhite,
    SMLabelFilterCancel,
    SMLabelFilterColor,
    SMLabelFilterGrayscale,
    SMLabelFilterMagicColor,
    SMLabelGeneralCancel,
    SMLabelGeneralOK,
    SMLabelGeneralSettings,
    SMLabelPage,
    SMLabelPreviewEditColor,
    SMLabelPreviewDelete,
    SMLabelPreviewDeleteAlertText,
    SMLabelPreviewDeleteAlertTitel,
    SMLabelScanAutoSnap,
    SMLabelScanCancel,
    SMLabelScanCancelAlertText,
    SMLabelScanCancelAlertTitel,
    SMLabelScanDocumentFound,
    SMLabelScanDocumentToSmall,
    SMLabelScanFlashlightOff,
    SMLabelScanFlashlightOn,
    SMLabelScanManualSnap,
    SMLabelScanMultipage,
    SMLabelScanNoDocumentFound,
    SMLabelScanSearchingForDocument,
    SMLabelScanSinglepage,
    SMLabelScanUseManualCapture,
}
