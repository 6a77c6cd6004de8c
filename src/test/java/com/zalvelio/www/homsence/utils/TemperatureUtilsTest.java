package com.zalvelio.www.homsence.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The conversions the unit setting rests on: whole degrees truncate, the alert limits map onto each other. */
public class TemperatureUtilsTest {

    @Test
    public void celsiusToFahrenheitTruncates() {
        assertEquals(69, TemperatureUtils.centigradeToFahrenheit(21));
        assertEquals(158, TemperatureUtils.centigradeToFahrenheit(70));
        assertEquals(-40, TemperatureUtils.centigradeToFahrenheit(-40));
    }

    @Test
    public void fahrenheitToCelsiusTruncatesAndKeepsTheAlertLimits() {
        assertEquals(21, TemperatureUtils.fahrenheitToCentigrade(70));
        assertEquals(70, TemperatureUtils.fahrenheitToCentigrade(158));
        assertEquals(-40, TemperatureUtils.fahrenheitToCentigrade(-40));
        assertEquals(23.0, TemperatureUtils.fahrenheitToCentigradeD(73.4), 1e-9);
    }
}
