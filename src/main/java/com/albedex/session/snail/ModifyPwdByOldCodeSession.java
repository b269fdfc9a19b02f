/*
 * Builds a password-change request that is authenticated by the current session id and posts the
 * old and new passwords to updatePwd. The session id, aid and game come from DataCache, and uuid
 * comes from the caller. The new password is always MD5-hashed and then GBK-encoded. The old
 * password is hashed too, unless the four-argument constructor is told it already is.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 通过旧密码修改密码,根据sessionId验证修改
 */
public class ModifyPwdByOldCodeSession extends BuzHttpSession {

    /**
     * 旧密码尚未进行MD5处理
     */
    public ModifyPwdByOldCodeSession(String oldPwd, String newPwd, String uuid) {

        setAddress(String.format("%s/passport/login/updatePwd.do",
                DataCache.getInstance().hostParams.hostBusiness));

        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", "" + DataCache.getInstance().account.aid);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        // The password is hashed first, and the MD5 text is what gets GBK-encoded.
        addBillingPair("oldpwd", BillingEncode.enCode(BillingEncode.MD5(oldPwd), "GBK"));
        // The server keys are the lowercase oldpwd and newpwd.
        addBillingPair("newpwd", BillingEncode.enCode(BillingEncode.MD5(newPwd), "GBK"));
        buildParamPair();
    }

    /**
     * 可选择旧密码是否进行MD5处理
     * @param oldPwdIsMd5 旧密码是否进行MD5处理, true:已处理过,false:未处理
     */
    public ModifyPwdByOldCodeSession(String oldPwd, String newPwd, String uuid, Boolean oldPwdIsMd5) {

        setAddress(String.format("%s/passport/login/updatePwd.do",
                DataCache.getInstance().hostParams.hostBusiness));

        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", "" + DataCache.getInstance().account.aid);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        // oldPwdIsMd5 is unboxed, so it must not be null; true sends oldPwd as a ready hash, and
        // false hashes it exactly as the three-argument constructor does.
        if(oldPwdIsMd5) {
            addBillingPair("oldpwd", BillingEncode.enCode(oldPwd, "GBK"));
        }else {
            addBillingPair("oldpwd", BillingEncode.enCode(BillingEncode.MD5(oldPwd), "GBK"));
        }
        // Unlike the old password, newPwd has no pre-hashed option and is always hashed here.
        addBillingPair("newpwd", BillingEncode.enCode(BillingEncode.MD5(newPwd), "GBK"));
        buildParamPair();
    }
}
