/*
 * Asks whether an account name is free.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.RegisterHttpSession;

public class CheckSnailAccountSession extends RegisterHttpSession {

    public CheckSnailAccountSession(String account) {
        // The method sits in the address itself, outside the signed pairs, so verify does not
        // cover it.
        setAddress(String.format("%s/ws/register.do?method=checkPassport", DataCache.getInstance().hostParams.hostRegister));
        // The name is GBK percent-encoded; a null name is sent as "".
        addBillingPair("userName", BillingEncode.enCode(account, "GBK"));
        buildParamPair();
    }
}
