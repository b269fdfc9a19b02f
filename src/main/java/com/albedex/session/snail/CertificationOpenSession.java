/*
 * Asks whether the game server asks its players for real-name data.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class CertificationOpenSession extends BuzHttpSession {

    public CertificationOpenSession(String gameId, String serverId) {
        setAddress(String.format("%s/passport/certification/open.do", DataCache.getInstance().hostParams.hostSafe));
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
