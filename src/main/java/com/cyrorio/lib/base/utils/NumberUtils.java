package com.cyrorio.lib.base.utils;

import java.util.Locale;

public class NumberUtils {

    /**
     * Always one digit after a '.', whatever the device's locale: 23 gives "23.0", 23.96 "24.0".
     */
    public static String formatKeepOneNumber(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
