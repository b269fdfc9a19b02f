package com.tortetro.mobilesdk.open;

/** The exit dialog's answer. */
public interface OnCloseListener {
	void cancel();

	void close();
}
