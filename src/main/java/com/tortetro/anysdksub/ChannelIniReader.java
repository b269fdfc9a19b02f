/*
 * Parses the whole asset in the constructor into a map from section name to key/value map;
 * getValue only looks values up. The stream is closed even when reading fails.
 */
package com.tortetro.anysdksub;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Reads an INI file from the app's assets: [section] headers and key=value lines; ';' and '#' start comments. */
public class ChannelIniReader {
	private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public ChannelIniReader(Activity activity, String assetName) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(activity.getAssets().open(assetName), "UTF-8"));
		try {
			// Null until the first header, so key=value lines before any section are dropped.
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new HashMap<String, String>();
					// A repeated section name replaces the earlier map: two [a] blocks keep only
					// the second one's keys.
					sections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && line.contains("=")) {
					// Splits at the first '=', so "url=a=b" gives key "url" and value "a=b"; a
					// repeated key overwrites the earlier value.
					int eq = line.indexOf('=');
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	/** The value of the key in the section, or null. */
	public String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
