package ch.melvelia.melvelia_realm;

import io.realm.Realm;

/**
 * writes to the realmdb through transactions; a RealmManager hands out its writers
 */
public abstract class RealmWriter {

    public abstract void doInTransaction(Realm.Transaction transaction);

    public abstract void doInTransactionAsync(Realm.Transaction transaction, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError);
}
