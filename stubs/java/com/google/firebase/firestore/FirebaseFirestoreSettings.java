// Stands in for com.google.firebase.firestore.FirebaseFirestoreSettings of Cloud Firestore for
// Android (com.google.firebase:firebase-firestore, the ~17-20.x API with timestampsInSnapshots),
// which no package registry serves. The store in this package lives in memory whatever these say,
// so the builder only takes them.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
