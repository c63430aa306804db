// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

/**
 * One class's schema as a migration sees it. The stored objects are plain Java objects, so their
 * fields are those of their class and an added field needs no record.
 */
public class RealmObjectSchema {

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
