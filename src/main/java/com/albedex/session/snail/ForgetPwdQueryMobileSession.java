/*
 * Asks which phone an account that forgot its password has bound.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ForgetPwdQueryMobileSession extends BuzHttpSession {

    public ForgetPwdQueryMobileSession(String account) {
        setAddress(String.format("%s/passport/forget/queryMobile.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        buildParamPair();
    }
}
