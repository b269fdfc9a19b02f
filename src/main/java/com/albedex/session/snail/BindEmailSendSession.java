/*
 * Builds the first step of email binding: a request to emailAuth with type "1" that carries the
 * session, device uuid, account id, game and email. One constructor reads the logged-in account
 * and the game from DataCache and the other takes them as arguments. Both feed init, which adds
 * every billing pair and then calls buildParamPair last.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定邮箱的提交界面，供getCode使用
 */
public class BindEmailSendSession extends BuzHttpSession{

    public BindEmailSendSession( String email, String uuid){
        String sessionId = DataCache.getInstance().account.sessionId;
        String aid = DataCache.getInstance().account.aid + "";
        String gameId = DataCache.getInstance().importParams.gameId;
        String loginName = DataCache.getInstance().account.account;
        init(sessionId, uuid, aid, gameId, email, loginName);
    }

    public BindEmailSendSession(String sessionId, String uuid, String aid, String gameId, String email
            , String loginName){
        init(sessionId, uuid, aid, gameId, email, loginName);
    }

    private void init(String sessionId, String uuid, String aid, String gameId, String email
            , String loginName){
        setAddress(String.format("%s/passport/login/emailAuth.do", DataCache.getInstance().hostParams.hostBusiness));
        // sessionId, uuid and loginName are GBK-encoded, while aid, gameId and email are passed as
        // given.
        addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        // Type "1" marks this send step; BindEmailSession posts to the same endpoint with type "2"
        // and the code.
        addBillingPair("type", "1");
        addBillingPair("email", email);
        addBillingPair("loginName", BillingEncode.enCode(loginName, "GBK"));
        buildParamPair();
    }
}
