/*
 * Each call carries one update, and type says which kind the title and count describe.
 */
package com.prirato.sdk.core;

/** Fission info an H5 page updates: type 0 coins, 1 change, 2 points, with its title and count. */
public interface InfoUpdateCallback {
    void updateInfo(int type, String title, int count);
}
