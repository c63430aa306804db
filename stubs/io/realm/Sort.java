// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
