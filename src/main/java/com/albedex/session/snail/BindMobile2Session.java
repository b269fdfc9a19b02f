/*
 * Builds a phone-binding request to the fbi binding endpoint from a verification type, a phone
 * number and an SMS code, with the account id taken from DataCache. getSecurity is overridden so
 * that sandbox runs use the second sandbox credential set.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.DataInfoHttpSession;

/**
 * 绑定手机
 */
public class BindMobile2Session extends DataInfoHttpSession{

    /**
     *
     * @param type 验证类型
     * @param mobile  手机号
     * @param code 随机校验码
     */
    public BindMobile2Session(String type, String mobile, String code){

        setAddress(String.format("%s/fbi/passport/binding/mobile.do"
                , DataCache.getInstance().hostParams.hostBusiness));

            addBillingPair("type", type);
            addBillingPair("aid", DataCache.getInstance().account.aid + "");
            addBillingPair("mobile", mobile);
            addBillingPair("validateCode", code);

            // 测试中的绑定app用测试值
            String authType = DataCache.getInstance().isSandbox
                    ? DataCache.getInstance().importParams.smsBindType : DataCache.getInstance().importParams.smsAuthType;

            addBillingPair("authType", authType);

            buildParamPair();
    }

    /**
     * This is the same choice AntiIndulgenceQuerySession makes; IMSILoginSession uses
     * securitySandbox instead.
     */
    @Override
    public BillingSecurity getSecurity() {
        if(DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox2;
        }else {
            return BillingSecurity.security;
        }
    }
}
