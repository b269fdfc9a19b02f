/*
 * Builds the request that checks the SMS code for the old bound phone during a phone change,
 * posting the number, the code and the configured smsBindType to validOldMobile. The other
 * phone-change requests send the same smsBindType value.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定手机,校验校验码,是否校验成功
 */
public class BindMobileChangeCheckCodeSession extends BuzHttpSession{

    /**
     * 绑定手机
     * @param mobileNo 绑定手机
     * @param smsCode 校验码
     */
    public BindMobileChangeCheckCodeSession(String mobileNo, String smsCode){
        init(mobileNo, smsCode);
    }


    private void init(String mobileNo, String smsCode){
        setAddress(String.format("%s/passport/update/validOldMobile.do"
                , DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("mobileNo", mobileNo);
        // The server key is the lowercase "smscode", not the Java parameter name.
        addBillingPair("smscode", smsCode);
        addBillingPair("authType", DataCache.getInstance().importParams.smsBindType);
        buildParamPair();
    }
}
