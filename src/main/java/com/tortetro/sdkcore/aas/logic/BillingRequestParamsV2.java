package com.tortetro.sdkcore.aas.logic;

/** Account-service parameters in the second form: the same signing, filled with putInfoData. */
public class BillingRequestParamsV2 extends BillingRequestParams {
	public void putInfoData(String key, String value) {
		verifyPut(key, value);
	}
}
