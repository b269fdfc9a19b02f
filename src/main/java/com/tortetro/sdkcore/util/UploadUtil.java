/*
 * Sends one file as a single-part multipart/form-data POST and reports percent progress while the
 * file body is written. The URL first passes through AsyncHttpClient.serverUrl, so the sdk.server
 * property can redirect it. The call blocks until the reply is read and turns every failure into
 * null.
 */
package com.tortetro.sdkcore.util;

import com.tortetro.sdkhttp.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/** Uploads one file as a multipart POST, on the caller's thread. */
public class UploadUtil {
	private static final String TAG = "UploadUtil";

	public interface OnUploadListener {
		void onUploadProgress(int percent);
	}

	/** The response body, or null when the upload fails. The sdk.server setting applies as to every SDK request. */
	public static String uploadFile(File file, String url, OnUploadListener listener) {
		// A fresh random boundary for each call makes it unlikely that the delimiter matches bytes
		// inside the file.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AsyncHttpClient.serverUrl(url)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			// total is at least 1, so an empty file cannot cause a division by zero. With 20000
			// bytes and the 8192-byte buffer, the listener gets 40, 81, then 100.
			long total = Math.max(1, file.length()), sent = 0;
			byte[] buffer = new byte[8192];
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					if (listener != null) {
						listener.onUploadProgress((int) (sent * 100 / total));
					}
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			// Any status other than 200, including other 2xx codes, yields null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream reply = conn.getInputStream();
			try {
				int n;
				while ((n = reply.read(buffer)) > 0) {
					body.write(buffer, 0, n);
				}
			} finally {
				reply.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.w(TAG, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
