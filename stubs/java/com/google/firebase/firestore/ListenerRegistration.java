// Stands in for com.google.firebase.firestore.ListenerRegistration of Cloud Firestore for Android
// (com.google.firebase:firebase-firestore), which no package registry serves.
package com.google.firebase.firestore;

/** Returned by addSnapshotListener; remove() stops further events. */
public interface ListenerRegistration {
    void remove();
}
