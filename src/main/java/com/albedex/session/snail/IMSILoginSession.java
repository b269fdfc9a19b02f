/*
 * Builds a one-key login request from a phone number, a device uuid and a login type, sending the
 * SIM's IMSI and an MD5 of the phone number instead of the number itself. getSecurity is
 * overridden so that sandbox runs use the first sandbox credential set, unlike the binding and
 * anti-addiction requests, which use the second.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.DataInfoHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * IMSI快速登录
 */
public class IMSILoginSession extends DataInfoHttpSession{

    public IMSILoginSession(String phoneNo, String uuid, String loginType){
        setAddress(String.format("%s/fbi/passport/oneKeyToLogin/loginb.do"
                , DataCache.getInstance().hostParams.hostBusiness));

        String IMSICode = CommonUtil.getIMSICode();

        // loginType is sent under the key extendValue.
        addBillingPair("extendValue", loginType);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        // The charset name "gbk" is written in lowercase here, while the other requests use "GBK".
        addBillingPair("uuid", BillingEncode.enCode(uuid, "gbk"));
        addBillingPair("imsi", BillingEncode.enCode(IMSICode, "gbk"));
        // The phone number is hashed first, and the hash text is then GBK-encoded.
        String mobileno = BillingEncode.enCode(BillingEncode.MD5(phoneNo), "gbk");
        addBillingPair("mobileNo", mobileno);
        addBillingPair("version", "2.0");
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        if(DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox;
        }else {
            return BillingSecurity.security;
        }
    }
}
