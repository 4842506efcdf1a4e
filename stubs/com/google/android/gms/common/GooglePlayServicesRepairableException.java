package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception (not on Maven Central): Play services is present but
 * needs the user to update or enable it.
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
