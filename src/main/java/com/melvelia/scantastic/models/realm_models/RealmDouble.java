/*
 * Wraps a single double in a Realm-persisted object, with the no-argument constructor Realm
 * requires.
 */
package com.melvelia.scantastic.models.realm_models;

import io.realm.RealmObject;

public class RealmDouble extends RealmObject {
    double aDouble;

    public RealmDouble() {
    }

    public double getaDouble() {
        return aDouble;
    }

    public void setaDouble(double aDouble) {
        this.aDouble = aDouble;
    }
}
