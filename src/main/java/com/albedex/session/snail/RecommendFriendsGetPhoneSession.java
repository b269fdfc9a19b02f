/*
 * Asks for the phone numbers the account has recommended the game to.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * Needs a logged-in account: aid and sessionId are read from DataCache's account, and a null
 * account there throws NullPointerException while the session is built.
 */
public class RecommendFriendsGetPhoneSession extends BuzHttpSession {

    public RecommendFriendsGetPhoneSession() {
        setAddress(String.format("%s/passport/friends/getPhone.do", DataCache.getInstance().hostParams.hostBusiness));
        // The aid becomes text by concatenation with "", so 1024 is sent as "1024".
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
