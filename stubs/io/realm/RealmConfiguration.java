// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * A configuration owns its in-memory store. The store starts empty at the configured schema
 * version, so there is never older data for the migration to bring up to date.
 */
public class RealmConfiguration {
    private final long schemaVersion;
    private final RealmMigration migration;
    final RealmStore store = new RealmStore();

    private RealmConfiguration(long schemaVersion, RealmMigration migration) {
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion, migration);
        }
    }
}
