/*
 * Asks for a service ticket of the micro client for a game area.
 */
package com.albedex.session.ark;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class ArkRequestSTSession extends BuzHttpSession {

    public ArkRequestSTSession(String accessToken, String uid, String appId, String areaId) {
        setAddress(String.format("%s/ark/requestST.do", DataCache.getInstance().hostParams.hostSSO));
        addBillingPair("accessToken", accessToken);
        addBillingPair("uid", uid);
        addBillingPair("appId", appId);
        addBillingPair("areaId", areaId);
        buildParamPair();
    }
}
