// Stands in for com.google.firebase.firestore.Query of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves: the documents of one
// collection that match every whereEqualTo filter, in document-id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    /** Pairs of {field path, normalized value}. */
    final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = Collections.unmodifiableList(new ArrayList<>(filters));
    }

    /** Documents whose field (a dotted path for nested maps) is present and equal to the value. */
    public Query whereEqualTo(String field, Object value) {
        if (field == null || field.isEmpty()) {
            throw new IllegalArgumentException("Invalid field path.");
        }
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[] {field, DocumentStore.normalize(value)});
        return new Query(firestore, collectionPath, more);
    }

    /**
     * Completes at once from memory, while the real task may wait on the server.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(firestore.store().query(this));
    }

    /** Sends the current results at once, then new results after each write that changes them. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        if (listener == null) {
            throw new NullPointerException("Provided EventListener must not be null.");
        }
        return firestore.store().listen(this, listener);
    }
}
