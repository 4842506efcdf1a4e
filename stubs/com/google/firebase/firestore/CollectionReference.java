package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firestore's CollectionReference (Firestore is not on Maven Central). Only the member the
 * project calls: a(reference, task), the check run once the write behind a new document ends; it reads
 * the task's result, so a failed write throws here instead of handing on the reference.
 */
public class CollectionReference {
    public static void a(DocumentReference reference, Task task) {
        task.getResult();
    }
}
