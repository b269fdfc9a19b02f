/*
 * Sets a new password with the code sent to the bound phone.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * Builds the reset request in its constructor: the account is encoded as GBK text, and the new
 * password is sent only as its MD5 hash.
 */
public class ForgetPwdResetMobileSession extends BuzHttpSession {

    public ForgetPwdResetMobileSession(String account, String code, String pwd) {
        setAddress(String.format("%s/passport/forget/resetByMobile.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        // The code is sent exactly as the caller passes it, with no encoding or check.
        addBillingPair("code", code);
        addBillingPair("pwd", BillingEncode.MD5(pwd));
        buildParamPair();
    }
}
