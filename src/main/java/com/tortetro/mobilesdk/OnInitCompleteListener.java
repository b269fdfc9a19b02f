package com.tortetro.mobilesdk;

/** The end of the SDK's init; 0 ok. */
public interface OnInitCompleteListener {
	void onComplete(int code);
}
