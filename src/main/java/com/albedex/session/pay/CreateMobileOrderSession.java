/*
 * Creates a phone recharge order of the logged-in account.
 */
package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class CreateMobileOrderSession extends BuzHttpSession {

    public CreateMobileOrderSession(String mobile, String rechargeType, String rechargeAmount, String extra1, String extra2) {
        setAddress(String.format("%s/order/createMobile.do", DataCache.getInstance().hostParams.hostImprest));
        // The aid of the cached account, turned into text by the concatenation; 0 while no account
        // has been stored there.
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("mobile", mobile);
        addBillingPair("rechargeType", rechargeType);
        addBillingPair("rechargeAmount", rechargeAmount);
        // extra1 and extra2 may be null; addBillingPair sends them as empty strings, which add
        // nothing to the verify source.
        addBillingPair("extra1", extra1);
        addBillingPair("extra2", extra2);
        buildParamPair();
    }
}
