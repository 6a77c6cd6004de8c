/*
 * Computes MD5 digests of byte arrays, either as raw bytes or as a string from Hex.byte2hex;
 * getMD5CodeHex builds on getMD5Code.
 */
package com.cyrorio.lib.base.http.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	public Md5() {
		super();
	}

	public static byte[] getMD5Code(byte[] data) {
		byte[] code = null;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(data, 0, data.length);
			code = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays null if MD5 is unavailable, and getMD5CodeHex then returns null too.
		return code;
	}

	public static String getMD5CodeHex(byte[] data) {
		byte[] code = Md5.getMD5Code(data);
		return code != null ? Hex.byte2hex(code) : null;
	}
}
