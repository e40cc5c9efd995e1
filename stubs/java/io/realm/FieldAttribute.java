// Stands in for Realm Java (io.realm.FieldAttribute): in-memory replacement, no native library.
package io.realm;

/**
 * Attribute of a field added by a migration.
 */
public enum FieldAttribute {
    /**
     * Realm also defines INDEXED and REQUIRED.
     */
    PRIMARY_KEY
}
