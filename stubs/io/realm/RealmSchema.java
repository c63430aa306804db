// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * The class schemas a migration touches, by class name.
 */
public class RealmSchema {

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
