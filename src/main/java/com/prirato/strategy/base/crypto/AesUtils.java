/*
 * Static AES helpers on javax.crypto, all using AES/CBC/PKCS5Padding. The String methods carry
 * ciphertext as Base64 text. The byte[] encrypt returns raw ciphertext, which decryptStream reads
 * back through a CipherInputStream. The key and IV strings become bytes through the platform
 * default charset, so for AES the key must give 16, 24 or 32 bytes and the IV 16, or cipher.init
 * throws. The String methods take the IV before the key, while the byte[] and stream methods take
 * the key first. Apart from decryptStream, failures are caught and turned into null.
 */
package com.prirato.strategy.base.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.prirato.strategy.base.util2.Logger2;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

  /**
   * Filled on the first decryptWithKey call while empty, and reused by every later call.
   */
  public static String mTransformation;

  public static String encrypt(String msg, String iv, String secretKey) {
    // This line sits outside the try, so a null secretKey throws NullPointerException to the
    // caller. A null msg or iv fails inside the try and returns null instead.
    SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
    try {

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
      // The message is encoded as UTF-8. For example, a 5-byte message pads to one 16-byte block,
      // which becomes 24 Base64 characters before the line terminator that Base64.DEFAULT adds.
      byte[] encrypted = cipher.doFinal(msg.getBytes("utf-8"));
      return Base64.encodeToString(encrypted, Base64.DEFAULT);
    } catch (Throwable th) {
      Logger2.error("AesUtils", th.getMessage());
      return null;
    }
  }

  /**
   * Encrypts raw bytes (AES/CBC/PKCS5Padding); note the key comes before the IV here. Returns null on
   * any failure; the failure is logged.
   */
  public static byte[] encrypt(byte[] data, String secretKey, String iv) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // Unlike the String variant, the key is built inside the try, so a null key also ends in a
      // logged failure and a null result.
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
      return cipher.doFinal(data);
    } catch (Throwable th) {
      Logger2.error("AesUtils", th.getMessage());
      return null;
    }
  }

  /**
   * Wraps the stream so that reading it gives the plain bytes of encrypt(byte[], key, iv).
   */
  public static InputStream decryptStream(InputStream in, String secretKey, String iv) throws Exception {
    // Exceptions are thrown to the caller here, not logged. Key or IV problems fail at this point,
    // before any byte is read, and decryption then happens lazily as the returned stream is read.
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
    return new CipherInputStream(in, cipher);
  }

  public static String decrypt(String msg, String iv, String secretKey) {
    // A null or empty input returns null before any Base64 or cipher work is done.
    if (TextUtils.isEmpty(msg)) {
      return null;
    }
    try {
      byte[] encryptedData = Base64.decode(msg, Base64.DEFAULT);
      SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

      byte[] original = cipher.doFinal(encryptedData);
      // The plain bytes are turned into a String with the platform default charset.
      return new String(original);
    } catch (Throwable th) {
      Logger2.error("AesUtils", th.getMessage());
      return null;
    }
  }

  /**
   * Takes only a key, with no IV. Failures are printed with printStackTrace instead of Logger2 and
   * give null. The transformation name is taken from the cached mTransformation.
   */
  @Deprecated
  public static String decryptWithKey(String content, String key) {

    if (TextUtils.isEmpty(content)) {
      return null;
    }

    try {
      byte[] encryptedData = Base64.decode(content, Base64.DEFAULT);
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
      if (TextUtils.isEmpty(mTransformation)) {
        // The decodeString result is computed once and stored, so later calls skip the XOR step.
        mTransformation = decodeString("AES/CBC/PKCS5Padding");
      }
      Cipher cipher = Cipher.getInstance(mTransformation);
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      byte[] original = cipher.doFinal(encryptedData);
      return new String(original);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  // XORs characters 4 to 6 of the given string with a fixed mask
  public static String decodeString(String chunk) {
    // The mask has one entry per character, and only indexes 4 to 6 are nonzero, so every other
    // byte passes through unchanged. An input shorter than 7 characters throws
    // ArrayIndexOutOfBoundsException on these assignments.
    int[] laber = new int[chunk.length()];
    // These three masks work out to 6, 1 and 1.
    laber[4] = 'o' - 'i';
    laber[5] = 'r' - 'q';
    laber[6] = 'm' - 'l';
    byte[] chunkB = chunk.getBytes();
    chunkB = xorBytes(chunkB, laber);
    String str = new String(chunkB);
    return str;
  }

  public static byte[] xorBytes(byte[] data, final int[] key) {
    // A null or empty input is returned as the same reference, and a null or empty key returns
    // data untouched.
    if (data == null || data.length == 0 || key == null || key.length == 0) {
      return data;
    }
    byte[] out = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      // The key repeats cyclically. For example, with 5 data bytes and a 2-entry key, the key
      // indexes used are 0, 1, 0, 1, 0. Only the low 8 bits of each key int affect the byte
      // result.
      out[i] = (byte) (data[i] ^ (key[i % key.length]));
    }
    return out;
  }
}
