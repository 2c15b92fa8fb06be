/*
 * Checks the password rule with a single regex; null fails.
 */
package com.lorralia.meizhu.utils;

/**
 * Password rule: 8 to 16 characters, letters and digits only, with at least one of each.
 */
public class PwdCheckUtil {

    public static boolean isLetterDigit(String str) {
        // The lookaheads require a digit and a letter: "abc12345" passes, but "abcdefgh" and any
        // 17-character string do not.
        return str != null && str.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$");
    }
}
