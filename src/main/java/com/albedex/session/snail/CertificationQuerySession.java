/*
 * Asks for the real-name state of an account on a game server.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class CertificationQuerySession extends BuzHttpSession {

    public CertificationQuerySession(String aid, String gameId, String serverId) {
        setAddress(String.format("%s/passport/certification/query.do", DataCache.getInstance().hostParams.hostSafe));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
