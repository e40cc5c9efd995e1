// Stands in for Realm Java (io.realm.RealmObjectSchema): in-memory replacement, no native library.
package io.realm;

/**
 * The fields of one class, as seen by a migration. The in-memory store never migrates (see
 * RealmMigration), so its calls only compile: they throw.
 */
public class RealmObjectSchema {
    private RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema removeField(String fieldName) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }

    public boolean hasPrimaryKey() {
        throw new UnsupportedOperationException("the in-memory Realm never migrates");
    }
}
