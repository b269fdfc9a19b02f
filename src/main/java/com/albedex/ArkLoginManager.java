/*
 * Checks the inputs of the two micro-client login calls and passes each one, wrapped in its own
 * session object, to the cyrorelHttpRequest helper inherited from SnailSDK. Each entry point
 * first calls initContext and stops there if it fails. Every required string is then tested in a
 * fixed order, and the first empty one ends the call with a single failure callback and no
 * request. arkLogin takes an account and password, while arkRequestST takes a token plus uid, app
 * and area identifiers.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.albedex.session.ark.ArkLoginSession;
import com.albedex.session.ark.ArkRequestSTSession;

/**
 * <b>功能描述:</b><br>
 * <p><b>微端账号登录</b></p>
 *
 */

public class ArkLoginManager extends SnailSDK{
    /**
     * 微端-登录接口
     *
     * @param context	Undefined.
     * @param account	String. 账号
     * @param pwd		String. 密码
     * @param callback	{@link Callback}
     * @see #arkRequestST(Context, String, String, String, String, Callback)
     * @see ArkLoginSession
     */
    public static void arkLogin(Context context, String account, String pwd, Callback callback)
    {
        // When initContext fails, the method returns without calling the callback, so a caller
        // waiting for a reply gets none.
        if(!initContext(context))
            return;
        //账号判断非空
        if(TextUtils.isEmpty(account)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(pwd)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        // Reached only when both strings are non-empty; no format rules are applied, so any
        // non-empty account and password go to ArkLoginSession.
        cyrorelHttpRequest(context, callback,new ArkLoginSession(account, pwd), 0);
    }

    /**
     * 微端-辅助登录接口
     *
     * @param context	    Undefined.
     * @param accessToken	String.
     * @param uid		    String.
     * @param appId		    String.
     * @param areaId		String.
     * @param callback	    {@link Callback}
     * @see #arkLogin(Context, String, String, Callback)
     * @see ArkRequestSTSession
     */
    public static void arkRequestST(Context context, String accessToken, String uid, String appId, String areaId, Callback callback){
        if(!initContext(context))
            return;
        //accessToken判断非空
        if(TextUtils.isEmpty(accessToken)){
            // The checks run in parameter order, so if several arguments are empty only the first,
            // accessToken here, is reported.
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("accessToken"));
            return;
        }
        //uid判断非空
        if(TextUtils.isEmpty(uid)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("uid"));
            return;
        }
        //appId判断非空
        if(TextUtils.isEmpty(appId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("appID"));
            return;
        }
        //areaId判断非空
        if(TextUtils.isEmpty(areaId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("areaID"));
            return;
        }
        // All four identifiers have passed the emptiness test by this point and are handed to
        // ArkRequestSTSession in the same order as the parameters.
        cyrorelHttpRequest(context, callback,new ArkRequestSTSession(accessToken, uid, appId, areaId), 0);
    }
}
