// Stands in for com.google.firebase.firestore.DocumentReference of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The document as stored now; a missing document gives a snapshot whose data is null. */
    public Task<DocumentSnapshot> get() {
        // Completes at once from memory, while the real get may reach the server.
        return Tasks.forResult(new DocumentSnapshot(this, firestore.store().read(collectionPath, id)));
    }

    /** Replaces the document with the data (a Map or an object turned into one). */
    public Task<Void> set(Object data) {
        firestore.store().write(collectionPath, id, data);
        return Tasks.forResult(null);
    }

}
