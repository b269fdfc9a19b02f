/*
 * Builds the second step of email binding: the same emailAuth endpoint as BindEmailSendSession,
 * but with type "2" and the validation code the user typed in. The constructors either read the
 * session, aid, game and login name from DataCache or take them as arguments. Both then use init,
 * which adds every pair before buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 邮箱绑定的提交界面，携带验证码
 */
public class BindEmailSession extends BuzHttpSession{

    /**
     * The argument order here is email, code, uuid, while the explicit constructor puts uuid
     * second and the code last.
     */
    public BindEmailSession(String email, String validateCode, String uuid){
        String sessionId = DataCache.getInstance().account.sessionId;
        String aid = DataCache.getInstance().account.aid + "";
        String gameId = DataCache.getInstance().importParams.gameId;
        String loginName = DataCache.getInstance().account.account;
        init(sessionId, uuid, aid, gameId, email, loginName, validateCode);
    }

    public BindEmailSession(String sessionId, String uuid, String aid, String gameId, String email
            , String loginName, String validateCode){
        init(sessionId, uuid, aid, gameId, email, loginName, validateCode);
    }

    private void init(String sessionId, String uuid, String aid, String gameId, String email
            , String loginName, String validateCode){

        setAddress(String.format("%s/passport/login/emailAuth.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("type", "2");    // 验证码
        addBillingPair("email", email);
        addBillingPair("loginName", BillingEncode.enCode(loginName, "GBK"));
        // validateCode is sent as typed, without the GBK encoding applied to sessionId, uuid and
        // loginName.
        addBillingPair("validateCode", validateCode);
        buildParamPair();
    }
}
