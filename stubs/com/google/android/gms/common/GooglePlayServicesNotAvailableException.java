package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception (not on Maven Central): Play services is missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
