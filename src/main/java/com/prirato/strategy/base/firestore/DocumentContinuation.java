/*
 * Task continuation that runs when the preceding Task completes. It passes the stored
 * DocumentReference and that task to CollectionReference.a, then returns the same reference as its
 * result.
 */
package com.prirato.strategy.base.firestore;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

public final class DocumentContinuation implements Continuation {
    private final DocumentReference documentReference;

    public DocumentContinuation(DocumentReference documentReference) {
        this.documentReference = documentReference;
    }

    @Override
    public final Object then(Task task) throws Exception {
        DocumentReference originalDocumentReference = this.documentReference;
        // The return value of this call is discarded. Anything it throws propagates out of then
        // and fails the continuation's task.
        CollectionReference.a(originalDocumentReference, task);
        return originalDocumentReference;
    }
}
