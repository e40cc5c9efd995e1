// Stands in for com.google.firebase.firestore.FirebaseFirestoreException of Cloud Firestore for
// Android (com.google.firebase:firebase-firestore), which no package registry serves. (The real one
// extends com.google.firebase.FirebaseException; this one extends Exception.) The in-memory store
// in this package never fails, so nothing raises it yet.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
