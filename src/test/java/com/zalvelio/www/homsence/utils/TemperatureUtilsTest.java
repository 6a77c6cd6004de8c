package com.zalvelio.www.homsence.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The conversions the unit setting rests on: whole degrees round, a setpoint survives the round trip, the alert limits map onto each other. */
public class TemperatureUtilsTest {

    @Test
    public void celsiusToFahrenheitRounds() {
        assertEquals(70, TemperatureUtils.centigradeToFahrenheit(21));
        assertEquals(158, TemperatureUtils.centigradeToFahrenheit(70));
        assertEquals(-40, TemperatureUtils.centigradeToFahrenheit(-40));
    }

    @Test
    public void fahrenheitToCelsiusRoundsAndKeepsTheAlertLimits() {
        assertEquals(21, TemperatureUtils.fahrenheitToCentigrade(70));
        assertEquals(70, TemperatureUtils.fahrenheitToCentigrade(158));
        assertEquals(-40, TemperatureUtils.fahrenheitToCentigrade(-40));
        assertEquals(23.0, TemperatureUtils.fahrenheitToCentigradeD(73.4), 1e-9);
    }

    @Test
    public void everySetpointComesBackFromFahrenheitUnchanged() {
        for (int celsius = -40; celsius <= 70; celsius++) {
            assertEquals(celsius, TemperatureUtils.fahrenheitToCentigrade(TemperatureUtils.centigradeToFahrenheit(celsius)));
        }
    }
}
