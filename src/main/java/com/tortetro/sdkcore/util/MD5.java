/*
 * Computes MD5 hex digests of a string's UTF-8 bytes, or of a file read in 8 KB chunks; both go
 * through hex.
 */
package com.tortetro.sdkcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public class MD5 {

	public static String encrypt(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			// A failure, including a null text, gives the empty string rather than null.
			return "";
		}
	}

	/** The file's digest, or null when there is no file or it can't be read. */
	public static String getMD5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end, and each update takes only the bytes that read
				// filled.
				while ((n = in.read(buffer)) > 0) {
					digest.update(buffer, 0, n);
				}
				return hex(digest.digest());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops a negative byte from sign-extending, so each byte is exactly
			// two digits: -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
