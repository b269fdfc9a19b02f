/*
 * Sends a register code to a phone number.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;

/**
 * Sends the mobile number and the imported pid to the register host. Unlike the other register
 * requests here, it sends no gid.
 */
public class RegisterMobileSendSession extends RegisterHttpSession {

    public RegisterMobileSendSession(String mobile) {
        setAddress(String.format("%s/ws/register.do?method=sendRegisterSms", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("mobile", mobile);
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        buildParamPair();
    }
}
