/*
 * Checks payment-related inputs and forwards each request, wrapped in its own session object, to
 * the cyrorelHttpRequest helper inherited from SnailSDK. Every method calls initContext first
 * and returns without a callback when that fails. Required strings are then tested in a fixed
 * order, and the first empty one produces a single onCallback(false, null, null, message) with no
 * request sent. createOrder and queryMobileContent have no checked input. createThirdOrder and
 * createMobileOrder require their identity and amount fields, and the latter also reads the aid
 * from the shared DataCache account.
 */
package com.albedex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.albedex.data.DataCache;
import com.albedex.session.pay.CreateImprestOrderSession;
import com.albedex.session.pay.CreateMobileOrderSession;
import com.albedex.session.pay.CreateOrderSession;
import com.albedex.session.pay.QueryMobileContentSession;

/**
 * <b>功能描述:</b><br>
 * <p><b>充值管理类</b></p>
 */

public class SnailPayManager extends SnailSDK{
    /**
     * 获取订单号
     *
     * @param context 	Undefined.
     * @param bundle 	Bundle. 未使用
     * @param callback	{@link Callback}
     * @see CreateOrderSession
     */
    public static void createOrder(Context context, Bundle bundle, Callback callback)
    {
        if(!initContext(context))
            return;
        // The bundle parameter is never read, so nothing from it reaches CreateOrderSession.
        cyrorelHttpRequest(context, callback,new CreateOrderSession(), 0);
    }

    /**
     * 充值接口
     *
     * @param context   Undefined.
     * @param aid       String.
     * @param partnerId String.
     * @param serverId  String.
     * @param money     String.
     * @param bundle    Bundle.
     * @param callback  {@link Callback}
     * @see CreateImprestOrderSession
     */
    public static void createThirdOrder(Context context, String aid, String partnerId,  String serverId,
                                          String money, Bundle bundle, Callback callback)
    {
        if(!initContext(context))
            return;
        // The checks stop at the first empty field, so the callback receives exactly one error
        // message per call.
        if(TextUtils.isEmpty(aid)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            return;
        }
        if(TextUtils.isEmpty(partnerId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("partnerId"));
            return;
        }
        // money is tested before serverId even though serverId comes first in the signature, so
        // with both empty the caller sees the money error.
        if(TextUtils.isEmpty(money)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("money"));
            return;
        }
        if(TextUtils.isEmpty(serverId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            return;
        }
        // bundle is not validated here and goes to CreateImprestOrderSession as given, null
        // included.
        cyrorelHttpRequest(context, callback,new CreateImprestOrderSession(aid, partnerId,serverId,money, bundle), 0);
    }

    /**
     * 获取手机充值的额度列表
     *
     * @param context 	Undefined.
     * @param callback	{@link Callback}
     * @see QueryMobileContentSession
     */
    public static void queryMobileContent(Context context, Callback callback)
    {
        if(!initContext(context))
            return;
        // The only parameter is the context, so initContext is the only local check that can stop
        // this request.
        cyrorelHttpRequest(context, callback,new QueryMobileContentSession(), 0);
    }

    /**
     * 手机充值接口
     *
     * @param context 	        Undefined.
     * @param mobile	        String. 手机号
     * @param rechargeType      String. 充值类型
     * @param rechargeAmount    String. 充值金额
     * @param extra1	        String.
     * @param extra2	        String.
     * @param callback	{@link Callback}
     * @see CreateMobileOrderSession
     */
    public static void createMobileOrder(Context context, String mobile, String rechargeType, String rechargeAmount,
                                           String extra1, String extra2, Callback callback)
    {
        // The mobile, type and amount checks run in that order before the cached aid is consulted.
        if(!initContext(context))
            return;
        //手机判断非空
        if(TextUtils.isEmpty(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            return;
        }
        //充值类型非空
        if(TextUtils.isEmpty(rechargeType)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("充值类型"));
            return;
        }
        //充值金额非空
        if(TextUtils.isEmpty(rechargeAmount)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("充值金额"));
            return;
        }
        //aid非空
        if(TextUtils.isEmpty(DataCache.getInstance().account.aid + "")){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            return;
        }
        // extra1 and extra2 are optional: they are never checked and go to the session as given.
        cyrorelHttpRequest(context, callback,new CreateMobileOrderSession(mobile, rechargeType, rechargeAmount, extra1, extra2), 0);
    }
}
