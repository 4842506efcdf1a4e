package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's DocumentReference (Firestore is not on Maven Central): a reference to one
 * document, handed along by the project's code and never opened by it.
 */
public class DocumentReference {
}
