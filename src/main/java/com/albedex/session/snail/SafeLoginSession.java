/*
 * Login that the server may hold for a security check of the device; the hashed password unless it is marked as hashed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * Both constructors send the same five pairs to safeLogin.do; only the preparation of the password
 * differs.
 */
public class SafeLoginSession extends BuzHttpSession {

    /**
     * Always hashes pwd with MD5, so a caller holding an already hashed password must use the
     * constructor below instead.
     */
    public SafeLoginSession(String appId, String account, String pwd, String uuid, String model) {
        setAddress(String.format("%s/passport/safeLogin.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("appId", appId);
        // account, uuid and model are GBK-encoded, while appId goes as given.
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("pwd", BillingEncode.MD5(pwd));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("model", BillingEncode.enCode(model, "GBK"));
        buildParamPair();
    }

    /**
     * pwdIsMd5 true sends pwd unchanged, and false hashes it first. The Boolean is unboxed in the
     * condition, so a null flag throws NullPointerException.
     */
    public SafeLoginSession(String appId, String account, String pwd, String uuid, String model, Boolean pwdIsMd5) {
        setAddress(String.format("%s/passport/safeLogin.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("appId", appId);
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("pwd", pwdIsMd5 ? pwd : BillingEncode.MD5(pwd));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("model", BillingEncode.enCode(model, "GBK"));
        buildParamPair();
    }
}
