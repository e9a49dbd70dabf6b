package com.zenrivio.orion.core.util;

/**
 * Stand-in for the host's version comparisons. Versions are compared part by part (parts
 * separated by '.', '-' or '_'), numerically where both parts are numbers; a missing part counts
 * as 0, so "5.1" equals "5.1.0".
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    public static boolean isAtLeast(String version, String required) {
        return compare(version, required) >= 0;
    }

    public static boolean isGreaterThan(String a, String b) {
        return compare(a, b) > 0;
    }

    public static boolean isGreaterThanOrEqual(String a, String b) {
        return compare(a, b) >= 0;
    }

    public static boolean isLessThan(String a, String b) {
        return compare(a, b) < 0;
    }

    public static boolean isLessThanOrEqual(String a, String b) {
        return compare(a, b) <= 0;
    }

    private static int compare(String a, String b) {
        String[] pa = split(a);
        String[] pb = split(b);
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (isNumber(x) && isNumber(y)) {
                c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
            } else {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String[] split(String v) {
        if (v == null || v.trim().isEmpty()) {
            return new String[0];
        }
        return v.trim().split("[._\\-]");
    }

    private static boolean isNumber(String s) {
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
