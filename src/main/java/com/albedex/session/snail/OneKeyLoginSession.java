/*
 * Builds a one-key login request for the cached account, sending the device uuid, the cached aid
 * and the game id to oneKeyToLogin. Unlike IMSILoginSession, it sends no phone data and does not
 * override getSecurity.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * OneKey登录
 */
public class OneKeyLoginSession extends BuzHttpSession{
    public OneKeyLoginSession(String uuid){
        setAddress(String.format("%s/passport/oneKeyToLogin.do"
                , DataCache.getInstance().hostParams.hostBusiness));

        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", "" + DataCache.getInstance().account.aid);

        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
