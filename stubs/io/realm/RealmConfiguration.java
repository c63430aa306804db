// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * A configuration owns its in-memory store. The store starts empty at the configured schema
 * version, so there is never older data for the migration to bring up to date: the builder keeps
 * neither.
 */
public class RealmConfiguration {
    final RealmStore store = new RealmStore();

    public static class Builder {
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
