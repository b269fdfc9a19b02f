package com.tortetro.mobilesdk;

/** The result of a game-data upload: 0 ok, -1001 not logged in, -7 a reply that can't be read, -16 no reply, else the server's code. */
public interface OnCommitCallback {
	void result(int code);
}
