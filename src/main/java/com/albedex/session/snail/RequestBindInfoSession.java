/*
 * Asks which phone and email the logged-in account has bound, with its session.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * Needs a logged-in account: it reads the session id, aid and account name from DataCache's
 * account, which must not be null.
 */
public class RequestBindInfoSession extends BuzHttpSession {

    public RequestBindInfoSession() {
        setAddress(String.format("%s/passport/login/getValidateInfo.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        // Gives the one-key login uuid when one is set; otherwise the MD5 of the device id plus
        // the lowercased account name, encoded as GBK.
        addBillingPair("uuid", BillingEncode.enCode(CommonUtil.getUUID(DataCache.getInstance().account.account), "GBK"));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
