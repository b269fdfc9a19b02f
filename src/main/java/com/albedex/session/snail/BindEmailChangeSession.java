/*
 * Last step of an email change: binds the new email with the code sent to it.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class BindEmailChangeSession extends BuzHttpSession {

    public BindEmailChangeSession(String account, String email, String code) {
        setAddress(String.format("%s/passport/update/updateEmail.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("email", email);
        addBillingPair("code", code);
        buildParamPair();
    }
}
