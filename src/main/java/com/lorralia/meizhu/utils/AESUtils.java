/*
 * Encrypts and decrypts strings with AES under one fixed key held in a constant, carrying the
 * ciphertext as Base64 text. The two methods are inverses only when both build the same key bytes
 * and cipher mode, and both return an empty string instead of throwing when anything fails.
 */
package com.lorralia.meizhu.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static final String key = "YOUR_AES_KEY_16B";

    public AESUtils() {
    }

    public String encrypt(String content) {
        String keyStr = key;

        try {
            byte[] raw = keyStr.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, skeySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String decrypt(String content) {
        try {
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key, altered text or bad padding makes
            // doFinal throw, so the catch returns an empty string, which callers can't tell apart
            // from an encrypted empty string.
            cipher.init(2, skeySpec);
            byte[] encrypted = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(encrypted, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
