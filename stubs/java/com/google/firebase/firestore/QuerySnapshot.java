// Stands in for com.google.firebase.firestore.QuerySnapshot of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves: the documents that
// matched a query at one moment, in document-id order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(new ArrayList<>(documents));
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    /** Each document's data as an object of the class, in order. */
    public <T> List<T> toObjects(Class<T> valueType) {
        List<T> objects = new ArrayList<>(documents.size());
        for (DocumentSnapshot document : documents) {
            objects.add(document.toObject(valueType));
        }
        return objects;
    }
}
