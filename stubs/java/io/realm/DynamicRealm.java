// Stands in for Realm Java (io.realm.DynamicRealm): in-memory replacement, no native library.
package io.realm;

import java.util.Collections;

/**
 * The untyped view of a Realm that a migration receives. The in-memory store never migrates (see
 * RealmMigration), so it holds an empty schema and no rows.
 */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }

    /**
     * Returns a query over no rows: a dynamic Realm here holds no data.
     */
    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(Collections.<DynamicRealmObject>emptyList());
    }
}
