/*
 * Holds a single shared codec, and decrypt passes its input with a fixed key name to
 * XorStringCodec.decryptString.
 */
package com.prirato.strategy.base.facade;

import com.prirato.strategy.base.codec.XorStringCodec;

public final class CipherHolder {
    public static final XorStringCodec cipher = new XorStringCodec();

    public static String decrypt(String input) {
        return cipher.decryptString(input, "CIPHER_KEY");
    }
}
