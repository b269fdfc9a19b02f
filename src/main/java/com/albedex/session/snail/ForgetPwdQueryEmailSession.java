/*
 * Asks which email an account that forgot its password has bound.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ForgetPwdQueryEmailSession extends BuzHttpSession {

    public ForgetPwdQueryEmailSession(String account) {
        setAddress(String.format("%s/passport/forget/queryEmail.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        buildParamPair();
    }
}
