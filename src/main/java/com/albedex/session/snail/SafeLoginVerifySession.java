/*
 * Asks whether the security check of a held login has passed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class SafeLoginVerifySession extends BuzHttpSession {

    public SafeLoginVerifySession(String appId, String eventId) {
        setAddress(String.format("%s/passport/safeLoginVerify.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("appId", appId);
        addBillingPair("eventId", eventId);
        buildParamPair();
    }
}
