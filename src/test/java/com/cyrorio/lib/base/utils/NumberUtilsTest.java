/*
 * Checks that formatKeepOneNumber rounds to one decimal and writes a point even under a German
 * default locale, which is put back afterwards.
 */
package com.cyrorio.lib.base.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class NumberUtilsTest {

    @Test
    public void keepsOneDecimalWithAPointInAnyLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("23.0", NumberUtils.formatKeepOneNumber(23));
            // 23.96 rounds up to 24.0.
            assertEquals("24.0", NumberUtils.formatKeepOneNumber(23.96));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
