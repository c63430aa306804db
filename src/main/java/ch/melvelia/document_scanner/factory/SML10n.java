package ch.melvelia.document_scanner.factory;

import android.content.Context;

/**
 * Translates the scanner's {@link TranslationKeys} into the texts of the current locale. Each key
 * reads the string resource of the same name, from the context set on
 * {@link SMDocumentScannerFactory}.
 */
public class SML10n {

    private static SML10n sharedInstance;

    private SML10n() {
    }

    public static synchronized SML10n getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SML10n();
        }
        return sharedInstance;
    }

    /**
     * Returns the string resource named like the key. Without a context, or without such a
     * resource, the key's name is returned, never null.
     */
    public String getWord(TranslationKeys key) {
        Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
        if (context != null) {
            int id = context.getResources().getIdentifier(key.name(), "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return key.name();
    }
}
