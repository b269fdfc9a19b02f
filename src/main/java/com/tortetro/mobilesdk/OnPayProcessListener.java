package com.tortetro.mobilesdk;

/** The end of a payment: 0 paid, -2002 cancelled, -2005 failed, else the failure code. */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
