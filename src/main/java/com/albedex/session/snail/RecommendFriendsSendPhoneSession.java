/*
 * Recommends the game to the given phone numbers (comma-separated).
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * Sends the same account and game pairs as the getPhone request, plus the phones text.
 */
public class RecommendFriendsSendPhoneSession extends BuzHttpSession {

    public RecommendFriendsSendPhoneSession(String phones) {
        setAddress(String.format("%s/passport/friends/sendPhone.do", DataCache.getInstance().hostParams.hostBusiness));
        // aid and sessionId come from the cached account, so a login must come first. A null
        // account throws NullPointerException here.
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        // The phones text goes unencoded and unchecked, so any joining or validation is up to the
        // caller.
        addBillingPair("phones", phones);
        buildParamPair();
    }
}
