/*
 * Checks the code sent to the email the account has bound.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class BindEmailChangeCheckCodeSession extends BuzHttpSession {

    public BindEmailChangeCheckCodeSession(String account, String code) {
        setAddress(String.format("%s/passport/update/validOldEmail.do", DataCache.getInstance().hostParams.hostBusiness));
        // The account name is sent alongside the cached account's aid; nothing here checks that
        // the two belong together.
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        // The code goes as typed, not encoded, and is the last value in the verify source.
        addBillingPair("code", code);
        buildParamPair();
    }
}
