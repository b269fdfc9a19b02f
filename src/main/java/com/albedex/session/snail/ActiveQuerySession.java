/*
 * Asks whether the logged-in account is activated for the game.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class ActiveQuerySession extends BuzHttpSession {

    public ActiveQuerySession(String gameId) {
        setAddress(String.format("%s/passport/active/query.do", DataCache.getInstance().hostParams.hostSafe));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        // GBK percent-encoded before signing, so verify hashes the encoded text; a null sessionId
        // is sent as "".
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        // Taken from the argument rather than from ImportParams.
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}
