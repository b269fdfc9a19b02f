package com.tortetro.sdkcore.model;

/** The outcome of a plain server call: 0 ok, -7 a reply that can't be read, -16 no reply, else the server's code. */
public interface SnailOrdinaryListener {
	void result(int code);
}
