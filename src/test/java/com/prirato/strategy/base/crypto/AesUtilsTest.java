/*
 * Checks AesUtils with a 16-character key and IV. Encrypting a JSON body that has non-ASCII text
 * and decrypting it with the same key must give the body back. A wrong key on decrypt, or a
 * too-short key on encrypt, must return null rather than throw.
 */
package com.prirato.strategy.base.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.prirato.strategy.base.crypto2.TextCipher;
import com.prirato.strategy.base.facade.CipherHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void bodyRoundTripsAndWrongKeyGivesNull() {
        // The non-ASCII characters make the round trip cover multi-byte UTF-8 text.
        String body = "{\"app\":\"luckywords\",\"n\":\"日本\"}";
        String sealed = AesUtils.encrypt(body, IV, KEY);
        assertNotEquals(body, sealed);
        assertEquals(body, AesUtils.decrypt(sealed, IV, KEY));
        // A key of the right length but the wrong value must give null, not garbled text or an
        // exception.
        assertNull(AesUtils.decrypt(sealed, IV, "ffffffffffffffff"));
        assertNull(AesUtils.encrypt(body, IV, "short"));
    }

    @Test
    public void hiddenStringsDecodeNothing() {
        assertEquals("", TextCipher.decrypt(""));
        assertEquals("", CipherHolder.decrypt(""));
    }
}
