/*
 * Sends a code to the new email of an email change.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class BindEmailChangeSendNewSession extends BuzHttpSession {

    public BindEmailChangeSendNewSession(String account, String email) {
        setAddress(String.format("%s/passport/update/sendNewEmailCode.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        // The email is signed as given, not percent-encoded like the account name, so its exact
        // text enters the verify code.
        addBillingPair("email", email);
        buildParamPair();
    }
}
