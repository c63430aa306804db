package ch.melvelia.document_scanner.ui.fontedViews;

import android.content.Context;
import android.graphics.Typeface;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

/**
 * Provides the custom font of the scanner's text views. The typeface is loaded once from the assets
 * of the context set on {@link SMDocumentScannerFactory}.
 */
public class FontCreator {

    private static final String FONT_ASSET_PATH = "fonts/lato-regular.ttf";

    private static FontCreator instance;

    private Typeface customFont;

    private FontCreator() {
    }

    public static synchronized FontCreator getInstance() {
        if (instance == null) {
            instance = new FontCreator();
        }
        return instance;
    }

    /**
     * Returns the custom typeface, or null (the default font) while no context is set; in that case
     * a later call tries again.
     */
    public synchronized Typeface getCustomFont() {
        if (customFont == null) {
            Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
            if (context != null) {
                customFont = Typeface.createFromAsset(context.getAssets(), FONT_ASSET_PATH);
            }
        }
        return customFont;
    }
}
