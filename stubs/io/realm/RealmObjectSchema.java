// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records the fields a migration adds to one class. The stored objects themselves are plain Java
 * objects, so their fields are those of their class.
 */
public class RealmObjectSchema {
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType);
        return this;
    }
}
