/*
 * Builds a plain username-and-password registration request to the register host. Both
 * constructors add the same fixed pairs and differ only in where gid comes from: the cached game
 * id or the caller. buildExtra produces the extParams value as a "JSON:"-prefixed object that
 * names the configured common register type. It adds a from value when a channel id is set and
 * logs the result.
 */
package com.albedex.session.snail;

import android.text.TextUtils;

import com.cyrorel.utils.LogUtil;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.RegisterHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 普通注册
 */
public class RegisterCommonSession extends RegisterHttpSession{

    public RegisterCommonSession(String userName, String pwd){
        setAddress(String.format("%s/ws/register.do?method=sdoRegisterPassport"
                , DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("userName", BillingEncode.enCode(userName, "GBK"));
        // pwd is sent exactly as given, with no MD5 or GBK encoding; only userName is encoded.
        addBillingPair("pwd", pwd);
        addBillingPair("email", "register@mail.example");
        addBillingPair("gid", DataCache.getInstance().importParams.gameId);
        addBillingPair("rid", "0");
        addBillingPair("sid", "0");
        addBillingPair("ip", "0.0.0.0");
        // pid is read from the import params here, whereas RegisterMobileSession sends a fixed
        // pid.
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        addBillingPair("spreaderId", "0");
        addBillingPair("extParams", buildExtra());
        buildParamPair();
    }

    public RegisterCommonSession(String userName, String pwd, String gameId){
        setAddress(String.format("%s/ws/register.do?method=sdoRegisterPassport"
                , DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("userName", BillingEncode.enCode(userName, "GBK"));
        addBillingPair("pwd", pwd);
        addBillingPair("email", "register@mail.example");
        addBillingPair("gid", gameId);
        addBillingPair("rid", "0");
        addBillingPair("sid", "0");
        addBillingPair("ip", "0.0.0.0");
        addBillingPair("pid", DataCache.getInstance().importParams.pid);
        addBillingPair("spreaderId", "0");
        addBillingPair("extParams", buildExtra());
        buildParamPair();
    }

    /**
     * The values are spliced in as text, so type "X" with no channel id gives
     * JSON:{"returnType":"json","regFromType":"X"}.
     */
    private String buildExtra(){
        StringBuilder builder = new StringBuilder();
        // regFromType取配置的普通注册类型,有渠道ID时附带regFromTypeValue
        builder.append("JSON:{\"returnType\":\"json\",\"regFromType\":\"" +
                 DataCache.getInstance().importParams.commonRegisterType + "\"");
        // With a non-empty channelId, a regFromTypeValue entry is added before the closing brace.
        // getFromValue gets null here, while mobile registration passes a SIM-based uuid.
        if(!TextUtils.isEmpty(DataCache.getInstance().importParams.channelId)) {
            builder.append(",\"regFromTypeValue\":\"");
            builder.append(CommonUtil.getFromValue(null));
            builder.append("\"");
        }
        builder.append("}");

        // The finished extParams string is logged under the "@SnailSDK.comReg" tag.
        LogUtil.d("@SnailSDK.comReg", builder.toString());

        return builder.toString();
    }
}
