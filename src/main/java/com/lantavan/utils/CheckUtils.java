package com.lantavan.utils;

public class CheckUtils {

    /**
     * Whether the class can be loaded by name.
     */
    public static boolean classIsExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
