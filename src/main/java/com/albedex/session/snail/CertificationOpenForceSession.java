/*
 * Asks whether the game server requires a check; the type names which one ("d": the activation code).
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class CertificationOpenForceSession extends BuzHttpSession {

    /**
     * Without a type no type pair is sent, and the verify source is gameId followed by serverId
     * only.
     */
    public CertificationOpenForceSession(String gameId, String serverId) {
        setAddress(String.format("%s/passport/certification/openForce.do", DataCache.getInstance().hostParams.hostSafe));
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }

    /**
     * Same address as the two-argument form; type is signed after serverId, so it changes the
     * verify code.
     */
    public CertificationOpenForceSession(String gameId, String serverId, String type) {
        setAddress(String.format("%s/passport/certification/openForce.do", DataCache.getInstance().hostParams.hostSafe));
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        addBillingPair("type", type);
        buildParamPair();
    }
}
