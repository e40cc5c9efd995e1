// Stands in for Realm Java (io.realm.RealmSchema): in-memory replacement, no native library.
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * The class list seen by a migration. It only records the names created through it, since the
 * in-memory store never migrates (see RealmMigration).
 */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /**
     * Returns the schema of the class, or null when the class is unknown.
     */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        classes.put(className, schema);
        return schema;
    }

    public void remove(String className) {
        classes.remove(className);
    }
}
