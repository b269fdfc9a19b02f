/*
 * Sends the real-name data of an account for anti-addiction.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class EPSUpdateSession extends BuzHttpSession {

    public EPSUpdateSession(String account, String phone, String name, String idcard) {
        setAddress(String.format("%s/passport/eps/update.do", DataCache.getInstance().hostParams.hostSafe));
        // The account name is GBK percent-encoded, and the game id is taken from ImportParams.
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("phone", phone);
        // Only the name is encoded; phone and idcard are signed as given.
        addBillingPair("name", BillingEncode.enCode(name, "GBK"));
        addBillingPair("idcard", idcard);
        buildParamPair();
    }
}
