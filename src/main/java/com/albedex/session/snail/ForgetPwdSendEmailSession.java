/*
 * Sends a password-reset code to the email the account has bound.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ForgetPwdSendEmailSession extends BuzHttpSession {

    public ForgetPwdSendEmailSession(String account) {
        setAddress(String.format("%s/passport/forget/sendEmailCode.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        buildParamPair();
    }
}
