/*
 * Saves the logged-in account as a small JSON file in the app's private files directory and reads
 * it back, so it outlasts a restart. The directory comes from the engine's context, so nothing is
 * read or written until a context is set. Only aid, account, alias and sessionId are stored; tgt
 * and st come back null. AccountManager calls write when an account is set and read when it has
 * none in memory.
 */
package com.albedex.data;

import android.content.Context;

import com.albedex.utils.CommonUtil;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The file that keeps the last logged-in account across starts. */
public class AccountFile {
	private static final String NAME = "albedex_account.json";

	private static File file() {
		Context context = MyEngine.getEngine().getContext();
		// Null until the engine has a context (initContext sets one); then write and delete do
		// nothing and read returns null.
		return context == null ? null : new File(context.getFilesDir(), NAME);
	}

	static void write(Account account) {
		File file = file();
		if (file == null) {
			return;
		}
		try {
			// FileOutputStream truncates the file, so each write replaces the previous account
			// whole.
			OutputStream out = new FileOutputStream(file);
			try {
				JSONObject json = new JSONObject().put("aid", account.aid).put("account", account.account)
						.put("alias", account.alias).put("sessionId", account.sessionId);
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed write is only logged; the caller's in-memory account is already set.
			LogUtil.d("@AccountFile", e.toString());
		}
	}

	/** The stored account, or null when there is none. */
	static Account read() {
		File file = file();
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				JSONObject json = new JSONObject(CommonUtil.inputStream2String(in));
				Account account = new Account();
				// optInt gives 0 when aid is missing, so such a file reads as account 0.
				account.aid = json.optInt("aid");
				account.account = json.optString("account", null);
				account.alias = json.optString("alias", null);
				account.sessionId = json.optString("sessionId", null);
				return account;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// An unreadable or malformed file reads the same as no file: null.
			return null;
		}
	}

	public static void delAccountFile() {
		File file = file();
		if (file != null) {
			// The result of delete is ignored; a file that stays is read again by the next read().
			file.delete();
		}
	}
}
