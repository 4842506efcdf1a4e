/*
 * The dialog reports what the user did by calling one of these two methods.
 */
package com.prirato.sdk.core.scene;

/** A dialog entrance's outcome: dismissed, or entered (the user goes on to the scene). */
public interface DialogEnterCallback {
    void cancel();

    void login();
}
