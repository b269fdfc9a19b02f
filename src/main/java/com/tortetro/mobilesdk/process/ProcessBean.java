/*
 * A mutable row model with no logic: memory is a number, but CPU use is already text, so whoever
 * fills the bean does the formatting; every field keeps exactly what its setter was given.
 */
package com.tortetro.mobilesdk.process;

import android.graphics.drawable.Drawable;

/** A running app as the memory overlay shows it: its use of memory and CPU, and whether to stop it. */
public class ProcessBean {
	private Drawable icon;
	/**
	 * False by default, so a new bean starts unmarked until setIschecked(true).
	 */
	private boolean ischecked;
	/**
	 * A long, so counts past 2 GB fit; this class fixes no unit for it.
	 */
	private long memory;
	private String processname;
	private int pid;
	private String applicationname;
	private String cpupercent;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean getIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public String getProcessname() {
		return processname;
	}

	public void setProcessname(String processname) {
		this.processname = processname;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getApplicationname() {
		return applicationname;
	}

	public void setApplicationname(String applicationname) {
		this.applicationname = applicationname;
	}

	public String getCpupercent() {
		return cpupercent;
	}

	public void setCpupercent(String cpupercent) {
		this.cpupercent = cpupercent;
	}
}
