/*
 * Builds an account-and-password login request to generalLogin. The account and uuid are
 * GBK-encoded, and the password is sent as an MD5 hash, computed here unless the caller says it
 * already is one.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 通用登录接口
 */
public class CommonLoginSession extends BuzHttpSession{

    /**
     * 密码尚未进行MD5处理
     */
    public CommonLoginSession( String account, String pwd, String uuid){

        setAddress(String.format("%s/passport/generalLogin.do",
                DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("pwd", BillingEncode.MD5(pwd));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
        // These two are added with addParam after buildParamPair, so they go out as plain
        // parameters rather than billing pairs.
        addParam("extendValue", "AN");
        addParam("version", "2");
    }

    /**
     * 可选择密码是否进行MD5处理
     * @param pwdIsMd5 密码是否进行过MD5处理, true:处理过, false:未处理
     */
    public CommonLoginSession( String account, String pwd, String uuid, Boolean pwdIsMd5){

        setAddress(String.format("%s/passport/generalLogin.do",
                DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        // pwdIsMd5 is unboxed here, so it must not be null; true sends pwd unchanged and false
        // hashes it first.
        if(pwdIsMd5) {
            addBillingPair("pwd", pwd);
        }else {
            addBillingPair("pwd", BillingEncode.MD5(pwd));
        }
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
        addParam("extendValue", "AN");
        addParam("version", "2");
    }
}
