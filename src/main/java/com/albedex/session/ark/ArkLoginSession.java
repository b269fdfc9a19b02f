/*
 * Micro-client login: an access token and the user id for an account and password.
 */
package com.albedex.session.ark;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ArkLoginSession extends BuzHttpSession {

    public ArkLoginSession(String account, String pwd) {
        setAddress(String.format("%s/ark/login.do", DataCache.getInstance().hostParams.hostSSO));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("pwd", BillingEncode.MD5(pwd));
        buildParamPair();
    }
}
