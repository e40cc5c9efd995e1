// Stands in for Realm Java (io.realm.DynamicRealmObject): in-memory replacement, no native library.
package io.realm;

/**
 * A row of a DynamicRealm, read by field name. There is never a DynamicRealm here (see
 * DynamicRealm), so its calls only compile: they throw.
 */
public class DynamicRealmObject extends RealmObject {

    private DynamicRealmObject() {
    }

    public String getString(String fieldName) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }
}
