// Stands in for com.google.firebase.firestore.EventListener of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

/** Gets each new snapshot of a query (on the main thread), or the error that ended the listening. */
public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
