/*
 * Creates a recharge order through a payment partner; the bundle's values go along as extra parameters.
 */
package com.albedex.session.pay;

import android.os.Bundle;
import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

public class CreateImprestOrderSession extends BuzHttpSession {

    public CreateImprestOrderSession(String aid, String partnerId, String serverId, String money, Bundle extras) {
        setAddress(String.format("%s/order/createImprest.do", DataCache.getInstance().hostParams.hostImprest));
        // aid is the caller's string, not the aid of the cached account.
        addBillingPair("aid", aid);
        addBillingPair("partnerId", partnerId);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("serverId", serverId);
        addBillingPair("money", money);
        // Each bundle entry becomes a signed pair after money. keySet order is used both for the
        // parameters and for the verify source, so the two match. String.valueOf turns a null
        // value into the text "null".
        if (extras != null) {
            for (String key : extras.keySet()) {
                addBillingPair(key, String.valueOf(extras.get(key)));
            }
        }
        // Called last, so every extra is signed too.
        buildParamPair();
    }
}
