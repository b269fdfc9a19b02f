/*
 * Registers the phone number as an account.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;

/**
 * Posts to the register host, with the method named in the address's query string rather than as a
 * pair. Both constructors send mobile, gid and pid.
 */
public class OneKeyRegisterSession extends RegisterHttpSession {

    /**
     * gid is the imported game id.
     */
    public OneKeyRegisterSession(String mobile) {
        setAddress(String.format("%s/ws/register.do?method=oneKeyRegister", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("mobile", mobile);
        addBillingPair("gid", DataCache.getInstance().importParams.gameId);
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        buildParamPair();
    }

    /**
     * Lets the caller set gid. pid still comes from the imported parameters, and the mobile number
     * goes unencoded in both constructors.
     */
    public OneKeyRegisterSession(String mobile, String gameId) {
        setAddress(String.format("%s/ws/register.do?method=oneKeyRegister", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("mobile", mobile);
        addBillingPair("gid", gameId);
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        buildParamPair();
    }
}
