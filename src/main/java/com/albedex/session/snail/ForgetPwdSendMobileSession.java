/*
 * Sends a password-reset code to the phone the account has bound.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ForgetPwdSendMobileSession extends BuzHttpSession {

    public ForgetPwdSendMobileSession(String account) {
        setAddress(String.format("%s/passport/forget/sendMobileCode.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        buildParamPair();
    }
}
