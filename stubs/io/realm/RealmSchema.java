// Stand-in for Realm's database: Realm's native core does not run on this host, so this small
// in-memory store takes its place.
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * The class schemas a migration touches, by class name.
 */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema get(String className) {
        RealmObjectSchema objectSchema = classes.get(className);
        if (objectSchema == null) {
            objectSchema = new RealmObjectSchema();
            classes.put(className, objectSchema);
        }
        return objectSchema;
    }
}
