// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * Whether string conditions tell upper from lower case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
