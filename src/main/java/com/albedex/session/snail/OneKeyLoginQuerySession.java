/*
 * Asks for the number and text that a one-key login SMS is sent with.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.DataInfoHttpSession;

/**
 * Needs only a game id. The SMS host is read from the DataCache singleton each time a session is
 * built, so a host change affects only later sessions.
 */
public class OneKeyLoginQuerySession extends DataInfoHttpSession {

    public OneKeyLoginQuerySession() {
        setAddress(String.format("%s/fbi/passport/oneKeyToLogin/query.do", DataCache.getInstance().hostParams.hostSMS));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }

    /**
     * Sends the same request as the constructor above, but with a game id chosen by the caller
     * instead of the imported one.
     */
    public OneKeyLoginQuerySession(String gameId) {
        setAddress(String.format("%s/fbi/passport/oneKeyToLogin/query.do", DataCache.getInstance().hostParams.hostSMS));
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}
