/*
 * Registers an account with a generated name and password.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;

/**
 * Both constructors post gid and pid to the randomRegister method on the register host.
 */
public class RegisterRandomSession extends RegisterHttpSession {

    /**
     * gid is the imported game id.
     */
    public RegisterRandomSession() {
        setAddress(String.format("%s/ws/register.do?method=randomRegister", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("gid", DataCache.getInstance().importParams.gameId);
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        buildParamPair();
    }

    /**
     * gid is the caller's id. pid still comes from the imported parameters, so DataCache must be
     * filled in either way.
     */
    public RegisterRandomSession(String gameId) {
        setAddress(String.format("%s/ws/register.do?method=randomRegister", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("gid", gameId);
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        buildParamPair();
    }
}
