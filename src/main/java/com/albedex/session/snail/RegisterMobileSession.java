/*
 * Builds a phone registration request: the SMS code plus the same fixed registration pairs as
 * RegisterCommonSession, sent to the mobile register method. The constructors differ only in where
 * the game id comes from, and both go through init. extParams fixes regFromType to "SJ" and, when
 * a channel id is set, adds a from value derived from the SIM-based uuid.
 */
package com.albedex.session.snail;

import android.text.TextUtils;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.RegisterHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 手机注册
 */
public class RegisterMobileSession extends RegisterHttpSession{

    public RegisterMobileSession(String smsCode, String userName, String pwd){
        init(smsCode, userName, pwd, DataCache.getInstance().importParams.gameId);
    }

    public RegisterMobileSession(String smsCode, String userName, String pwd, String gameId){
        init(smsCode, userName, pwd, gameId);
    }

    private void init(String smsCode, String userName, String pwd, String gameId){
        setAddress(String.format("%s/ws/register.do?method=sdoMobileRegisterPassport"
                , DataCache.getInstance().hostParams.hostRegister));
        // smsCode is added with addParam, not addBillingPair, so it is a plain parameter outside
        // the billing pairs.
        addParam("smsCode", smsCode);
        addBillingPair("userName", BillingEncode.enCode(userName, "GBK"));
        addBillingPair("pwd", pwd);
        addBillingPair("email", "register@mail.example");
        addBillingPair("gid", gameId);
        addBillingPair("rid", "0");
        addBillingPair("sid", "0");
        addBillingPair("ip", "0.0.0.0");
        // pid is fixed to "7" here instead of being read from the import params as in
        // RegisterCommonSession.
        addBillingPair("pid", "7");
        addBillingPair("spreaderId", "0");
        addBillingPair("extParams", buildExtra());
        buildParamPair();
    }

    private String buildExtra(){
        StringBuilder builder = new StringBuilder();
        // Unlike RegisterCommonSession, the register type is fixed rather than configured, and
        // nothing is logged.
        builder.append("JSON:{\"returnType\":\"json\",\"regFromType\":\"" + "SJ" + "\"");
        if(!TextUtils.isEmpty(DataCache.getInstance().importParams.channelId)) {
            builder.append(",\"regFromTypeValue\":\"");
            // The from value is derived from CommonUtil.getUUIDBySim() rather than from null.
            builder.append(CommonUtil.getFromValue(CommonUtil.getUUIDBySim()));
            builder.append("\"");
        }
        builder.append("}");
        return builder.toString();
    }
}
