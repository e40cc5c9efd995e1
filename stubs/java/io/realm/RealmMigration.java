// Stands in for Realm Java (io.realm.RealmMigration): in-memory replacement, no native library.
package io.realm;

/**
 * Upgrades a stored schema. The in-memory store starts empty on every run, so it has no older
 * schema and never calls this.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
