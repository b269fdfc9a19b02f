/*
 * Resolves resources by name in the app's own package through MyEngine's context, which must be
 * set before any lookup.
 */
package com.cyrorel.utils;

import android.content.Context;

import com.cyrorel.os.MyEngine;

/** Resources by name in the app's package, through the engine's context. */
public class ResUtil {
	private static int id(String name, String type) {
		Context context = MyEngine.getEngine().getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(String name) {
		int id = id(name, "string");
		// An unknown name gives id 0, which here becomes an empty string, while the view and
		// layout lookups return the 0 itself.
		return id == 0 ? "" : MyEngine.getEngine().getContext().getString(id);
	}

	public static int getViewId(String name) {
		return id(name, "id");
	}

	public static int getLayoutId(String name) {
		return id(name, "layout");
	}
}
