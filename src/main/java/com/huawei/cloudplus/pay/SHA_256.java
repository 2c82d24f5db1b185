/*
 * Hashes a string with a MessageDigest algorithm chosen by name and returns the digest as
 * lowercase hex.
 */
package com.huawei.cloudplus.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA_256 {

	/**
	 * 用SHA将明文加密 SHA-1、SHA-256加密算法
	 * 
	 * @param strSrc
	 *            明文
	 * @param encName
	 *            加密类型
	 * @return 返回Hex字符串
	 */
	public static String Encrypt(String strSrc, String encName) {
		MessageDigest md = null;
		String strDes = null;
		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// under different charsets.
		byte[] bt = strSrc.getBytes();
		try {
			// A null or empty name falls back to SHA-256, and an unknown name makes the method
			// return null.
			if (encName == null || encName.equals("")) {
				encName = "SHA-256";
			}
			md = MessageDigest.getInstance(encName);
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return strDes;
	}

	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 becomes ff, and a single
			// digit such as a is padded to 0a.
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

}
