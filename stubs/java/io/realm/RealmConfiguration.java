// Stands in for Realm Java (io.realm.RealmConfiguration): in-memory replacement, no native library.
package io.realm;

/**
 * Settings of a Realm file. The in-memory store has a single schema and no file, so none of the
 * settings change anything; the builder only accepts the calls the app makes.
 */
public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
