/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvelio.www.homsence.ble.util;

public class BleCommand {
}
