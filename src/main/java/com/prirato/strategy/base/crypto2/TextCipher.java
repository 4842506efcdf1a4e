package com.prirato.strategy.base.crypto2;

import com.prirato.strategy.base.codec.XorStringCodec;

public final class TextCipher {

    public static final XorStringCodec cipher = new XorStringCodec();

    public static String decrypt(String encryptedText) {
        return cipher.decryptString(encryptedText, "CIPHER_KEY_PLACEHOLDER");
    }
}
