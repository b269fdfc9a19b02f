/*
 * Sends the real-name data of an account.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class CertificationUpdateSession extends BuzHttpSession {

    public CertificationUpdateSession(String aid, String phone, String name, String idcard) {
        setAddress(String.format("%s/passport/certification/update.do", DataCache.getInstance().hostParams.hostSafe));
        // aid comes from the argument, not from the cached account.
        addBillingPair("aid", aid);
        addBillingPair("phone", phone);
        // The name is GBK percent-encoded before signing; phone and idcard go as given.
        addBillingPair("name", BillingEncode.enCode(name, "GBK"));
        addBillingPair("idcard", idcard);
        buildParamPair();
    }
}
