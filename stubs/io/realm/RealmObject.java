// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * Base class of the stored model classes. An object knows the store it was put in.
 */
public abstract class RealmObject {
    RealmStore realmStore;

    /**
     * Removes this object from its store. Objects it links to stay where they are.
     */
    public final void deleteFromRealm() {
        realmStore.remove(this);
    }
}
