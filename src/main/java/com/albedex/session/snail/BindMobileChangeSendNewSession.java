/*
 * Second half of a phone change: sends a code to the new number, of the given SMS type.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class BindMobileChangeSendNewSession extends BuzHttpSession {

    public BindMobileChangeSendNewSession(String mobileNo, String smsType) {
        setAddress(String.format("%s/passport/update/sendNewMobileCode.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("mobileNo", mobileNo);
        addBillingPair("authType", smsType);
        buildParamPair();
    }
}
