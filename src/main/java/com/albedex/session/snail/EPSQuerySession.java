/*
 * Asks for the anti-addiction (real-name) state of an account.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class EPSQuerySession extends BuzHttpSession {

    public EPSQuerySession(String account) {
        setAddress(String.format("%s/passport/eps/query.do", DataCache.getInstance().hostParams.hostSafe));
        // GBK percent-encoded; a null account becomes "".
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        // The game id comes from ImportParams, "" until the game sets it.
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
