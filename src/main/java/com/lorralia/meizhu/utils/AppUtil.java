/*
 * Checks ID numbers and e-mail addresses against regexes; null input gives false.
 */
package com.lorralia.meizhu.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class AppUtil {

    /**
     * Mainland ID number: 18 characters (17 digits, then a digit or X) or the older 15 digits.
     */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$"
                    + "|^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Only the pattern is matched; the final character is not recomputed from the first 17.
     */
    public static boolean isIDCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
