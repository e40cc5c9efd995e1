// Stands in for Realm Java (io.realm.DynamicRealm): in-memory replacement, no native library.
package io.realm;

/**
 * The untyped view of a Realm that a migration receives. The in-memory store never migrates (see
 * RealmMigration), so none is ever made and its calls only compile: they throw.
 */
public class DynamicRealm {
    private DynamicRealm() {
    }

    public RealmSchema getSchema() {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }
}
