package com.tortetro.mobilesdk.open;

/** A game-card payment went through. */
public interface OnTorteTroCardPayListener {
	void paySuccess();
}
