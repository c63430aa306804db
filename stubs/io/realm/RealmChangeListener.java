// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * Told after each committed transaction of the store the watched results belong to.
 */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
