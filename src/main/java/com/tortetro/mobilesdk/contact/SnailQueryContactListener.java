package com.tortetro.mobilesdk.contact;

/** Whether the contacts were read. */
public interface SnailQueryContactListener {
	void result(boolean ok);
}
