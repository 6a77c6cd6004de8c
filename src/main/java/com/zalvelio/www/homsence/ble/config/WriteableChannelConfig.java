/*
 * Decides whether a Bluetooth characteristic UUID string is a writable channel by checking it
 * against a fixed list of prefixes.
 */
package com.zalvelio.www.homsence.ble.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>蓝牙特征UUID配置文件</p>
 */
public class WriteableChannelConfig {
	private static List<String> attributes = new ArrayList<String>();
	static {
		attributes.add("0000ffb0");
		attributes.add("0000ffb2");
	}
	
	/**
	 * 
	 * <p>判断蓝牙特征是否是本设备可写的通道</p>
	 *
	 * @param cid -- 蓝牙特征uuid
	 */
	public static boolean isEzonChannel(String cid) {
		// The match is a case-sensitive prefix test, so an upper-case UUID string does not match,
		// and a null cid throws.
		for (String uuid : attributes)
			if (cid.startsWith(uuid))
				return true;

		return false;
	}
}
