/*
 * Binds a phone as the account's alias with its code and sets a new password.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class BindMobileAliaseUpdatePwdSession extends BuzHttpSession {

    public BindMobileAliaseUpdatePwdSession(String username, String mobile, String code, String oldPwd, String newPwd) {
        setAddress(String.format("%s/passport/update/bindMobileAliase.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        // Only username is GBK-encoded; mobile and code go as typed.
        addBillingPair("username", BillingEncode.enCode(username, "GBK"));
        addBillingPair("mobile", mobile);
        addBillingPair("code", code);
        // oldpwd is sent exactly as the caller passes it, while newpwd is MD5-hashed first, so the
        // caller decides the old password's form.
        addBillingPair("oldpwd", oldPwd);
        // MD5 gives upper-case hex; a null password hashes as the empty string.
        addBillingPair("newpwd", BillingEncode.MD5(newPwd));
        buildParamPair();
    }
}
