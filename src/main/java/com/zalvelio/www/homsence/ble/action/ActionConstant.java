/*
 * Holds a fixed lookup table from identifier strings to short type codes, filled once when the
 * class loads and read through getType.
 */
package com.zalvelio.www.homsence.ble.action;

import java.util.HashMap;
import java.util.Map;

public class ActionConstant {
	
	/**
	 * Filled only by the static block; nothing in the class changes it later.
	 */
	private static Map<String, String> typeMap;
	static {
		ActionConstant.typeMap = new HashMap<String, String>();
		ActionConstant.typeMap.put("EZON0001", "S2");
		ActionConstant.typeMap.put("EZON0002", "S6");
		ActionConstant.typeMap.put("EZON0003", "S3");
		ActionConstant.typeMap.put("EZON0008", "F2");
		ActionConstant.typeMap.put("EZON0009", "F3");
		ActionConstant.typeMap.put("EZON0201", "G1");
		ActionConstant.typeMap.put("EZON0200", "G2");
		ActionConstant.typeMap.put("EZON0202", "G3");
		ActionConstant.typeMap.put("EZON0203", "E1");
		ActionConstant.typeMap.put("EZON0205", "E1S");
		ActionConstant.typeMap.put("EZON0206", "E2");
		ActionConstant.typeMap.put("EZON0207", "E1HR");
		ActionConstant.typeMap.put("EZON0300", "M9");
	}
	/**
	 * Exact, case-sensitive match; an unknown or null deviceSn yields null.
	 */
	public static String getType(final String deviceSn) {
		return ActionConstant.typeMap.get(deviceSn);
	}
	public ActionConstant() {
		super();
	}

}
