package com.cyrorel.cashier.alipay;

import java.util.Map;

/** The answer of the Alipay app: its status ("9000" paid) and message. */
public class PayResult {
	private String resultStatus;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
