package com.prirato.strategy.base.crypto2;

import com.prirato.strategy.base.cipher.StringCipher;

public final class TextCipher {

    public static final StringCipher cipher = new StringCipher();

    public static String decrypt(String encryptedText) {
        return cipher.decrypt(encryptedText, "CIPHER_KEY_PLACEHOLDER");
    }
}
