/*
 * Asks whether the one-key login SMS of this uuid has reached the server.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.DataInfoHttpSession;

/**
 * Both constructors send the same two pairs to the same address on the SMS host. They differ only
 * in where the game id comes from.
 */
public class OneKeyLoginPreSession extends DataInfoHttpSession {

    /**
     * Takes the game id from the imported parameters in DataCache, read at the moment the session
     * is built.
     */
    public OneKeyLoginPreSession(String uuid) {
        setAddress(String.format("%s/fbi/passport/oneKeyToLogin/pre.do", DataCache.getInstance().hostParams.hostSMS));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        buildParamPair();
    }

    /**
     * For a caller that names the game itself. The id is sent as given, unencoded, just like the
     * cached one.
     */
    public OneKeyLoginPreSession(String gameId, String uuid) {
        setAddress(String.format("%s/fbi/passport/oneKeyToLogin/pre.do", DataCache.getInstance().hostParams.hostSMS));
        addBillingPair("gameId", gameId);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        buildParamPair();
    }
}
