// Stands in for com.google.firebase.firestore.CollectionReference of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, Collections.<Object[]>emptyList());
    }

    public DocumentReference document(String documentId) {
        if (documentId == null || documentId.isEmpty() || documentId.contains("/")) {
            throw new IllegalArgumentException("Invalid document id: " + documentId);
        }
        return new DocumentReference(firestore, collectionPath, documentId);
    }

    /** A new document with a random 20-character id. */
    public DocumentReference document() {
        return new DocumentReference(firestore, collectionPath, DocumentStore.newId());
    }

    /** Stores the data (a Map or an object turned into one) as a new document. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference reference = document();
        firestore.store().write(collectionPath, reference.getId(), data);
        // Already complete, while the real task waits for the server to accept the write.
        return Tasks.forResult(reference);
    }
}
