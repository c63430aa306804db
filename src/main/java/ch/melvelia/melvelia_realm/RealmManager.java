/*
 * Installs one Realm configuration as the library default and lazily opens a single main-thread
 * Realm through static helpers that count open instances in openRealms. Subclasses supply reader
 * and writer factories and are told through uiRealmInstanceUpdated each time a fresh main-thread
 * instance opens.
 */
package ch.melvelia.melvelia_realm;

import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * manages the realm configuration and the ui-thread instance of the realmdb
 */
public abstract class RealmManager<RR extends RealmReader, RW extends RealmWriter> {
    private RealmConfiguration config;
    private Realm uiRealm;

    /**
     * The count stays balanced only when each instance from getUnclosedRealm is closed through
     * closeUnclosedRealm.
     */
    public static int openRealms;

    public void setConfig(RealmConfiguration config) {
        this.config = config;
        Realm.setDefaultConfiguration(config);
    }

    public RealmConfiguration getConfig() {
        return config;
    }

    public synchronized Realm getUIRealm() {
        updateUIRealm();
        return uiRealm;
    }

    public synchronized void closeUIRealm() {
        if (uiRealm != null) {
            closeUnclosedRealm(uiRealm);
            uiRealm = null;
        }
    }

    private void updateUIRealm() throws IllegalStateException {
        // The main-thread check runs only when a new instance is needed; an already open instance
        // is returned to any thread.
        if (uiRealm == null || uiRealm.isClosed()) {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                throw new IllegalStateException("can not set ui-REALM from background thread");
            }

            uiRealm = getUnclosedRealm();
            uiRealmInstanceUpdated();
        }
    }

    public static synchronized Realm getUnclosedRealm() {
        openRealms++;
        return Realm.getDefaultInstance();
    }

    public static synchronized void closeUnclosedRealm(Realm realm) {
        openRealms--;
        realm.close();
    }

    public abstract RR getNewRealmReader();

    public abstract RW getNewRealmWriter();

    public abstract void uiRealmInstanceUpdated();
}
