/*
 * Activates the logged-in account for the game with an activation code.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ActiveSession extends BuzHttpSession {

    public ActiveSession(String code, String gameId) {
        setAddress(String.format("%s/passport/active/activate.do", DataCache.getInstance().hostParams.hostSafe));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("gameId", gameId);
        // Signed last: verify is the MD5 of aid, encoded sessionId, gameId and code joined in this
        // order, then the access password and seed.
        addBillingPair("code", code);
        buildParamPair();
    }
}
