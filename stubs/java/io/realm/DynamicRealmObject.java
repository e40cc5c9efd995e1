// Stands in for Realm Java (io.realm.DynamicRealmObject): in-memory replacement, no native library.
package io.realm;

/**
 * A row of a DynamicRealm, read by field name. A dynamic Realm here holds no rows (see
 * DynamicRealm), so there is no value to read.
 */
public class DynamicRealmObject extends RealmObject {

    DynamicRealmObject() {
    }

    public String getString(String fieldName) {
        return null;
    }
}
