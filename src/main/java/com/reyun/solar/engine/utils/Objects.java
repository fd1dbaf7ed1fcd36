/*
 * Null-safe checks: isEmpty treats null like "", while a string of spaces counts as non-empty.
 */
package com.reyun.solar.engine.utils;

public final class Objects {
    private Objects() {
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
