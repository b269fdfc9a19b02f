/*
 * Asks which phone recharge types and amounts there are.
 */
package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class QueryMobileContentSession extends BuzHttpSession {

    public QueryMobileContentSession() {
        setAddress(String.format("%s/order/mobileContent.do", DataCache.getInstance().hostParams.hostImprest));
        // Only the game id is signed; nothing of the cached account goes into this request.
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
