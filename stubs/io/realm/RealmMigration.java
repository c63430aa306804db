// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * Brings data of an older schema version up to date. The in-memory store always starts empty at
 * the configured version, so it never calls a migration.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
