package ch.melvelia.document_scanner.ui.states;

import android.content.Context;
import android.content.SharedPreferences;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

/**
 * Keeps the scanner's toggle states (flash, auto snap, multi page) across screens and restarts, in
 * SharedPreferences under the name of each key.
 */
public class UIStateManager {

    private static final String PREFERENCES_NAME = "ch.melvelia.document_scanner.ui_states";

    private static UIStateManager instance;

    private UIStateManager() {
    }

    public static synchronized UIStateManager getInstance() {
        if (instance == null) {
            instance = new UIStateManager();
        }
        return instance;
    }

    public void setUIState(Enum<?> key, boolean value) {
        getPreferences().edit().putBoolean(key.name(), value).apply();
    }

    /**
     * Returns the stored state, or defaultValue when none was stored yet.
     */
    public boolean getUIState(Enum<?> key, boolean defaultValue) {
        return getPreferences().getBoolean(key.name(), defaultValue);
    }

    /**
     * Read from the context set on the factory at each call, so it follows a replaced context.
     */
    private SharedPreferences getPreferences() {
        Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
