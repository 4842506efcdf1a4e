package com.prirato.strategy.base.facade;

import com.prirato.strategy.base.crypto.StringCipher;

public final class CipherHolder {
    public static final StringCipher cipher = new StringCipher();

    /**
     * Always decrypts with the same fixed key string, so every caller shares one key.
     */
    public static String decrypt(String input) {
        return cipher.decrypt(input, "CIPHER_KEY");
    }
}
