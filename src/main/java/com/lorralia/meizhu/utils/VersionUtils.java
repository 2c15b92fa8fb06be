/*
 * Splits both names at dots and compares the parts as integers from left to right.
 */
package com.lorralia.meizhu.utils;

/**
 * Compares dotted version names such as "1.5.6".
 */
public class VersionUtils {

    /**
     * True when version is newer than current, part by part as numbers ("1.10.0" is newer than
     * "1.9.9"); a missing part counts as 0, and a part that is not a number as 0.
     */
    public static boolean compareVersions(String version, String current) {
        // Both arguments must be non-null; trim removes outer spaces before the split.
        String[] a = version.trim().split("\\.");
        String[] b = current.trim().split("\\.");
        // Runs to the longer length: "1.5" against "1.5.0" reads the missing third part as 0, ends
        // equal, and gives false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            // The first differing part decides; "2.0" against "1.9.9" is settled by the first
            // part.
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
