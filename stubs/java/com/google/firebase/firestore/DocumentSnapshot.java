// Stands in for com.google.firebase.firestore.DocumentSnapshot of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves: one document's data
// at one moment. toObject fills the class from the data with Gson (field names or @SerializedName).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    /** Null when the document does not exist. Never handed out: callers get copies. */
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    /** A copy of the fields, or null if the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : DocumentStore.copy(data);
    }

    /** The data as an object of the class, or null if the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        // Mapping is by Gson, so @PropertyName and @Exclude have no effect here.
        return data == null ? null : DocumentStore.toObject(data, valueType);
    }

    Map<String, Object> rawData() {
        return data;
    }
}
