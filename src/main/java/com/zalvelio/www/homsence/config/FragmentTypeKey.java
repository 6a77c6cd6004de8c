/*
 * String tags that identify which screen to load. ClockToggleDialog passes TYPE_SETTING_TEMP to
 * FragmentLoaderActivity.show, so each tag must match what that loader expects.
 */
package com.zalvelio.www.homsence.config;

public class FragmentTypeKey {
    public static final String TYPE_LOGIN = "TYPE_LOGIN";

    public static final String TYPE_SETTING_WSD_SELECT = "TYPE_SETTING_WSD_SELECT";
    public static final String TYPE_SETTING_RING = "TYPE_SETTING_RING";
    public static final String TYPE_SETTING_TEMP = "TYPE_SETTING_TEMP";

    public static final String TYPE_HISTORY_LIST = "TYPE_HISTORY_LIST";
    public static final String TYPE_HISTORY_CHART = "TYPE_HISTORY_CHART";
}
