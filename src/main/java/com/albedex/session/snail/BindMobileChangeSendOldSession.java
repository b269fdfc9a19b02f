/*
 * Builds the request that asks the server to send a change code to the given phone number through
 * sendUpdateMobileCode, using the configured smsBindType. Only the number and the auth type are
 * sent: no aid, session or uuid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定手机,提交手机,获取校验码
 */
public class BindMobileChangeSendOldSession extends BuzHttpSession{

    /**
     * 绑定手机
     * @param mobileNo 绑定手机
     */
    public BindMobileChangeSendOldSession(String mobileNo){
        init(mobileNo);
    }


    private void init(String mobileNo){
        setAddress(String.format("%s/passport/update/sendUpdateMobileCode.do"
                , DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("mobileNo", mobileNo);
        addBillingPair("authType", DataCache.getInstance().importParams.smsBindType);
        buildParamPair();
    }
}
