package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Continuation (not on Maven Central): the step run after a Task ends.
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
