/*
 * Asks for the next free generated account name.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;

/**
 * Sends only gid, the imported game id, to the sequenceName method. It reads no account or pid
 * from DataCache.
 */
public class RegisterSquenceSession extends RegisterHttpSession {

    public RegisterSquenceSession() {
        setAddress(String.format("%s/ws/register.do?method=sequenceName", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("gid", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
