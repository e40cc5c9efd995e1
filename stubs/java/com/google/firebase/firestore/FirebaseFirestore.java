// Stands in for com.google.firebase.firestore.FirebaseFirestore of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves and which needs a
// FirebaseApp and Google's servers. This one is an in-memory document store shared by the whole
// process: what one screen writes (add, set) another reads back (get, snapshot listeners).
// Documents are kept as maps of plain values (see DocumentStore); task listeners and snapshot
// listeners are called on the main thread, as the real client does.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final DocumentStore store = new DocumentStore();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Kotlin's {@code firestore.firestoreSettings = ...} needs this getter to form the property. */
    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /**
     * Never refused here, while the real setter throws once the instance has started.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (settings == null) {
            throw new NullPointerException("Provided settings must not be null.");
        }
        this.settings = settings;
    }

    /** The collection at a slash-separated path with an odd number of segments ("a" or "a/b/c"). */
    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty.");
        }
        String path = DocumentStore.trimSlashes(collectionPath);
        if (path.isEmpty() || path.split("/").length % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references "
                    + "must have an odd number of segments, but " + collectionPath + " has "
                    + path.split("/").length);
        }
        return new CollectionReference(this, path);
    }

    /** Drops every stored document (listeners stay registered and see the empty results). */
    public Task<Void> clearPersistence() {
        // The real call fails while the instance is running; this one always clears.
        store.clear();
        return Tasks.forResult(null);
    }

    DocumentStore store() {
        return store;
    }
}
