/*
 * Static state shared by decoders and guarded by LOCK. reverseKeys turns a key schedule into the
 * reverse order, in place.
 */
package com.prirato.strategy.base.crypto;

/**
 * The shared state of the code's Blowfish-style string decoders (PromotionInstallDataHelper): the
 * lock, the block cursor and the two halves. The S-boxes its round function needs are the code's
 * own hidden data and are not in the project, so feistel cannot run: nothing here decodes.
 */
public final class Blowfish {
    public static final Object LOCK = new Object();
    public static int index;
    public static int left;
    public static int right;

    public static int feistel(int half) {
        throw new UnsupportedOperationException("no S-boxes");
    }

    /** Reverses the key schedule in place (decryption runs the round keys backwards). */
    public static void reverseKeys(int[] keys) {
        // Swaps from both ends toward the middle: [1,2,3,4] becomes [4,3,2,1]. The middle entry of
        // an odd-length array stays put, and an empty array is unchanged.
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int swap = keys[i];
            keys[i] = keys[j];
            keys[j] = swap;
        }
    }
}
