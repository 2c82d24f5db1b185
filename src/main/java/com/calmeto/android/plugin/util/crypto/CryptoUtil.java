/*
 * Encrypts and decrypts with DESede in ECB mode with PKCS5 padding, through one shared instance.
 * Every call builds a new Cipher, and any failure gives null instead of an exception.
 */
package com.calmeto.android.plugin.util.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede with a 24-byte key; a shorter key is padded with zero bytes.
 */
public final class CryptoUtil {

    private static CryptoUtil instance = null;

    public static CryptoUtil getInstance() {
        if (instance == null) {
            instance = new CryptoUtil();
        }
        return instance;
    }

    public final byte[] encrypt(String key, String data) {
        try {
            // Here the key and data are taken as UTF-8, while decrypt takes raw bytes, so callers
            // must build the same key bytes for both directions.
            return cipher(Cipher.ENCRYPT_MODE, key.getBytes("UTF-8")).doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public final byte[] decrypt(byte[] key, byte[] data) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // copyOf also truncates a longer key to its first 24 bytes.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
        return cipher;
    }
}
