/*
 * Declares an empty bean type with no fields, methods or constructors.
 */
package com.zalvelio.www.homsence.bean;

public class DayMaxMinTempHumiBean {
}
