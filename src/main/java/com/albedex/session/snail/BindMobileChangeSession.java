/*
 * Builds the final phone-change request, which submits the new number and its SMS code to
 * updateMobile. The short constructor takes aid from the cached account and the long one takes it
 * from the caller. Both go through init, which always sends smsBindType as authType, like the
 * other change requests.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 更换绑定手机,提交新手机及其校验码
 */
public class BindMobileChangeSession extends BuzHttpSession{

    /**
     * 绑定手机
     * @param newMobile 绑定手机
     * @param newMobileCode 校验码
     */
    public BindMobileChangeSession(String newMobile, String newMobileCode){
        // String concatenation turns the cached aid into text, for example 1024 becomes "1024".
        init(DataCache.getInstance().account.aid + "", newMobile, newMobileCode);
    }

    public BindMobileChangeSession(String aid, String newMobile, String newMobileCode){
        init(aid, newMobile, newMobileCode);
    }

    private void init(String aid, String newMobile, String newMobileCode){
        setAddress(String.format("%s/passport/update/updateMobile.do"
                , DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("aid", aid);
        addBillingPair("newMobile", newMobile);
        addBillingPair("newMobileCode", newMobileCode);
        addBillingPair("authType", DataCache.getInstance().importParams.smsBindType);
        buildParamPair();
    }
}
