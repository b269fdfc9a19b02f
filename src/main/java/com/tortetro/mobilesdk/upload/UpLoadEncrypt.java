package com.tortetro.mobilesdk.upload;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The sign of an upload: the data encrypted with the key (AES, ECB, PKCS5 padding), Base64 without line breaks. */
public class UpLoadEncrypt {
	public static String encrypt(String data, String key, String algorithm) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
