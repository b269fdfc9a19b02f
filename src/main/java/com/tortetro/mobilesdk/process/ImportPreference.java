package com.tortetro.mobilesdk.process;

import java.util.List;

/** Processes that must not be stopped: the home screens and widget hosts ImportantProcessUtil found. */
public class ImportPreference {
	public static boolean isImportant(String processName) {
		return contains(ImportantProcessUtil.listmainvalue, processName)
				|| contains(ImportantProcessUtil.listappwidgetvalue, processName);
	}

	private static boolean contains(List<String> list, String value) {
		return list != null && list.contains(value);
	}
}
