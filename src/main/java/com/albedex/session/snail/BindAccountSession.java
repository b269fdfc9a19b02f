/*
 * Gives an account that has only a generated name an alias and a password of its own.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class BindAccountSession extends BuzHttpSession {

    public BindAccountSession(String alias, String pwd, String oldPwd) {
        setAddress(String.format("%s/passport/update/bindAliase.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("alias", BillingEncode.enCode(alias, "GBK"));
        addBillingPair("pwd", BillingEncode.MD5(pwd));
        addBillingPair("oldpwd", oldPwd);
        buildParamPair();
    }
}
