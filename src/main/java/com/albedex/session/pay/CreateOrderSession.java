/*
 * Creates an order of the logged-in account for the game server.
 */
package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class CreateOrderSession extends BuzHttpSession {

    public CreateOrderSession() {
        setAddress(String.format("%s/order/create.do", DataCache.getInstance().hostParams.hostImprest));
        addBillingPair("aid", DataCache.getInstance().account.aid + "");
        // The session id is GBK percent-encoded before signing, so verify covers the encoded form;
        // a null sessionId becomes "".
        addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        // The server id comes from the import parameters, not from an argument.
        addBillingPair("serverId", DataCache.getInstance().importParams.serverId);
        buildParamPair();
    }
}
