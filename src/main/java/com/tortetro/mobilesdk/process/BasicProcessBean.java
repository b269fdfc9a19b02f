/*
 * A plain holder with a getter and setter per field and no logic; until set, the strings and icon
 * stay null and pid and importance stay 0.
 */
package com.tortetro.mobilesdk.process;

import android.graphics.drawable.Drawable;

/** A running app as the process list reads it. */
public class BasicProcessBean {
	private String applicationname;
	/**
	 * A Drawable held directly, so the icon stays in memory as long as the bean is reachable.
	 */
	private Drawable icon;
	private int pid;
	private String processname;
	private int importance;

	public String getApplicationname() {
		return applicationname;
	}

	public void setApplicationname(String applicationname) {
		this.applicationname = applicationname;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getProcessname() {
		return processname;
	}

	public void setProcessname(String processname) {
		this.processname = processname;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}
}
