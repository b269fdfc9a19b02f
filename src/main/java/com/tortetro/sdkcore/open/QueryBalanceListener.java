package com.tortetro.sdkcore.open;

/** The account's balance; code 0 ok, 1008 an expired session. */
public interface QueryBalanceListener {
	void onResult(int code, int balance, int bindBalance);
}
