/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as hex.
 */
package com.lorralia.meizhu.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords are sent as the MD5 of their UTF-8 bytes.
 */
public class Md5Utils {

    /**
     * @return 32 lowercase hex characters
     */
    public static String encrypToMd5(String str) {
        try {
            // str must not be null, since getBytes would throw.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns a negative byte into 0..255, and %02x pads to two digits. Byte -1
                // gives "ff" and 5 gives "05", so 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
