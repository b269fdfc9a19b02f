/*
 * Builds the second step of phone binding: the same mobileAuth endpoint with type "2", the number,
 * and the code the user received. The short constructor fills the session, aid and game from
 * DataCache and the long one takes them as arguments. Both use init, which adds every pair before
 * buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定手机的提交界面，携带验证码
 */
public class BindMobileSession extends BuzHttpSession{

    public BindMobileSession(String mobile, String validateCode, String uuid){
        String sessionId = DataCache.getInstance().account.sessionId;
        String aid = DataCache.getInstance().account.aid + "";
        String gameId = DataCache.getInstance().importParams.gameId;
        // The arguments are reordered to match init: uuid moves ahead of mobile, and validateCode
        // goes last.
        init(sessionId, uuid, aid, gameId, mobile, validateCode);
    }

    public BindMobileSession(String sessionId, String uuid, String aid,
                             String gameId, String mobile, String validateCode){

        init(sessionId, uuid, aid, gameId, mobile, validateCode);
    }

    private void init(String sessionId, String uuid, String aid, String gameId, String mobile, String validateCode){
        setAddress(String.format("%s/passport/login/mobileAuth.do"
                , DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("type", "2");
        addBillingPair("mobile", mobile);
        addBillingPair("validateCode", validateCode);
        // authType is always sent here, whereas BindMobileSendSession sends it only in sandbox
        // mode.
        addBillingPair("authType", DataCache.getInstance().importParams.smsBindType);
        buildParamPair();
    }
}
