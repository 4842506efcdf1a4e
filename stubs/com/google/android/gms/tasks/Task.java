package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (not on Maven Central): the result of an asynchronous job.
 * getResult gives the result, or throws the job's failure.
 */
public abstract class Task<TResult> {
    public abstract TResult getResult();
}
