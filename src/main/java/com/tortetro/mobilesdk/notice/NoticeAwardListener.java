package com.tortetro.mobilesdk.notice;

/** The award of a notice: its value (a code or voucher), or a failure. */
public interface NoticeAwardListener {
	void onSuccess(String val);

	void onFailure();
}
