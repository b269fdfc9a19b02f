/*
 * Builds the first step of phone binding: a mobileAuth request with type "1" that asks for a code
 * to be sent to the given number. Both constructors build the same pairs; the first reads the
 * session, aid and game from DataCache, and the second takes them as arguments. authType is added
 * only in sandbox mode, so production requests carry no authType key at all, unlike
 * BindMobileSession, which always sends it.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定手机的提交界面，供getCode使用
 */
public class BindMobileSendSession extends BuzHttpSession{

    public BindMobileSendSession(String mobile, String uuid){
        String sessionId = DataCache.getInstance().account.sessionId;
        String aid = DataCache.getInstance().account.aid + "";
        String gameId = DataCache.getInstance().importParams.gameId;
        setAddress(String.format("%s/passport/login/mobileAuth.do"
                , DataCache.getInstance().hostParams.hostBusiness));
        // sessionId and uuid are GBK-encoded, while aid, gameId and mobile are sent as given.
        addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("type", "1");
        addBillingPair("mobile", mobile);


        // 测试中的绑定app用测试值
        if(DataCache.getInstance().isSandbox) {
            addBillingPair("authType", DataCache.getInstance().importParams.smsBindType);
        }

        buildParamPair();
    }

    /**
     * The parameter order here is sessionId, uuid, aid, gameId, mobile, with the number last,
     * while the short constructor takes the number first.
     */
    public BindMobileSendSession(String sessionId, String uuid, String aid,
                                 String gameId, String mobile){

        setAddress(String.format("%s/passport/login/mobileAuth.do"
                , DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("sessionId", BillingEncode.enCode(sessionId, "GBK"));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("type", "1");
        addBillingPair("mobile", mobile);


        // 测试中的绑定app用测试值
        if(DataCache.getInstance().isSandbox) {
            addBillingPair("authType", DataCache.getInstance().importParams.smsBindType);
        }

        buildParamPair();
    }
}
