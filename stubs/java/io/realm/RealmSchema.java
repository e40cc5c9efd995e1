// Stands in for Realm Java (io.realm.RealmSchema): in-memory replacement, no native library.
package io.realm;

/**
 * The class list seen by a migration. The in-memory store never migrates (see RealmMigration), so
 * its calls only compile: they throw.
 */
public class RealmSchema {
    private RealmSchema() {
    }

    /**
     * This stub throws for every class name, unlike Realm, which returns the class's schema, or
     * null when there is no such class.
     */
    public RealmObjectSchema get(String className) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema create(String className) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public void remove(String className) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }
}
