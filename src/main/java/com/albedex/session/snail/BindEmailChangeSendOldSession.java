/*
 * First step of an email change: sends a code to the email the account has bound.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class BindEmailChangeSendOldSession extends BuzHttpSession {

    public BindEmailChangeSendOldSession(String account) {
        setAddress(String.format("%s/passport/update/sendOldEmailCode.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        buildParamPair();
    }
}
