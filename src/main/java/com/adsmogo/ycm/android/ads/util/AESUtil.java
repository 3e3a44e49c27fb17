package com.adsmogo.ycm.android.ads.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC with a key made for this process; the random IV leads the ciphertext.
 */
public class AESUtil {
    private static final int IV_LENGTH = 16;
    /**
     * The key lives only in memory, so after a restart any stored ciphertext decrypts to null.
     */
    private static SecretKey key;

    private static synchronized SecretKey getKey() throws Exception {
        // synchronized so that concurrent first calls share one key; with two keys, one thread's
        // output would not decrypt for the other.
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = generator.generateKey();
        }
        return key;
    }

    public static byte[] encrypt(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call, so the same plaintext encrypts differently each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // PKCS5 always pads: 20 bytes give 32 bytes of ciphertext and 48 in all, and 16 bytes
            // also give 48.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            // Any failure gives null, which callers must check.
            return null;
        }
    }

    /**
     * @return the plain bytes, or null when data is not this process's ciphertext
     */
    public static byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Data shorter than 16 bytes, null data, a wrong key or bad padding all end in the
            // catch as null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }
}
