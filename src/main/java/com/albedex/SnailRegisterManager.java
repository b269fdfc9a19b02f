/*
 * Checks registration inputs on the device and sends a matching session object through the
 * inherited cyrorelHttpRequest only when every check passes. Each method starts with
 * initContext, then tests required fields for emptiness, then applies format rules. These are
 * CommonUtil.isValidMobile for phone numbers and AccountCheck.invalidAccount or invalidPwd for
 * names and passwords, where an empty returned string means the value passed. The first failing
 * check ends the call with one onCallback(false, null, null, message) and no request. Overloads
 * that take gameId test it before anything else and append it to the session constructor's
 * arguments.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.albedex.data.DataCache;
import com.albedex.session.snail.CheckSnailAccountSession;
import com.albedex.session.snail.OneKeyRegisterSession;
import com.albedex.session.snail.RegisterCommonSession;
import com.albedex.session.snail.RegisterMobileSendSession;
import com.albedex.session.snail.RegisterMobileSession;
import com.albedex.session.snail.RegisterRandomSession;
import com.albedex.session.snail.RegisterSquenceSession;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.CommonUtil;

/**
 * <b>功能描述:</b><br>
 * <p><b>注册管理类</b></p>
 *
 */

public class SnailRegisterManager extends SnailSDK{
    /**
     * 用户检测
     *
     * @param context 	Undefined.
     * @param account	String. 账号
     * @param callback	{@link Callback}
     * @see CheckSnailAccountSession
     */
    public static void checkSnailAccount(Context context, String account, Callback callback)
    {
        // Returning here skips the callback entirely, unlike the validation failures below. The
        // same holds for every method in this class.
        if(!initContext(context))
            return;
        //账号判断非空
        if(TextUtils.isEmpty(account)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        // Only emptiness is checked before this lookup; no AccountCheck rule is applied, so a name
        // that register would reject is still sent.
        cyrorelHttpRequest(context, callback,new CheckSnailAccountSession(account), 0);
    }

    /**
     * 账号注册
     *
     * @param context 	Undefined.
     * @param account	String. 账号
     * @param password	String. 密码
     * @param callback	{@link Callback}
     * @see RegisterCommonSession
     */
    public static void register(Context context, String account, String password, Callback callback)
    {
        if(!initContext(context))
            return;
        //账号判断非空
        if(TextUtils.isEmpty(account)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(password)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        //验证账号
        String sErrorMsg = AccountCheck.invalidAccount(account);
        // invalidAccount returns an empty string for an acceptable name and otherwise returns text
        // that is passed straight to the callback. So the message here comes from AccountCheck
        // rather than from formatErrorMsgIsNull.
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        //验证密码
        sErrorMsg = AccountCheck.invalidPwd(account, password);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        // Reached only after both emptiness tests and both AccountCheck rules; the two-argument
        // RegisterCommonSession constructor carries no game ID.
        cyrorelHttpRequest(context, callback,new RegisterCommonSession(account, password), 0);
    }

    /**
     * 账号注册
     *
     * @param context 	Undefined.
     * @param account	String. 账号
     * @param password	String. 密码
     * @param gameId	String. 游戏ID
     * @param callback	{@link Callback}
     * @see RegisterCommonSession
     */
    public static void register(Context context, String account, String password, String gameId, Callback callback)
    {
        if(!initContext(context))
            return;
        //游戏ID判断非空
        if(TextUtils.isEmpty(gameId)){
            // Because the game ID is tested first, a call with an empty gameId and an empty
            // account reports the game ID error, not the account one.
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            return;
        }
        //账号判断非空
        if(TextUtils.isEmpty(account)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(password)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        //验证账号
        String sErrorMsg = AccountCheck.invalidAccount(account);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        //验证密码
        sErrorMsg = AccountCheck.invalidPwd(account, password);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        // The checks match the three-argument overload apart from the leading gameId test; gameId
        // is the extra constructor argument.
        cyrorelHttpRequest(context, callback,new RegisterCommonSession(account, password,gameId), 0);
    }

    /**
     * 手机号注册帐号
     *
     * @param context 	Undefined.
     * @param mobile	String. 手机号
     * @param password	String. 密码
     * @param code	    String. 验证码
     * @param callback	{@link Callback}
     * @see RegisterMobileSession
     */
    public static void registerBySMS(Context context, String mobile, String password, String code, Callback callback)
    {
        if(!initContext(context))
            return;
        //手机号判断非空
        if(TextUtils.isEmpty(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(password)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        //验证码判断非空
        if(TextUtils.isEmpty(code)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            return;
        }
        // The number's format is checked only after all three emptiness tests. A bad number is
        // reported through formatErrorMsg with the fixed code -10002, the code every mobile check
        // in this class uses.
        if(!CommonUtil.isValidMobile(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            return;
        }
        //验证密码
        String sErrorMsg = AccountCheck.invalidPwd(mobile, password);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        // The session's argument order differs from this method's parameters: the code comes
        // first, followed by mobile and password.
        cyrorelHttpRequest(context, callback,new RegisterMobileSession(code, mobile, password), 0);
    }

    /**
     * 手机号注册帐号
     *
     * @param context 	Undefined.
     * @param mobile	String. 手机号
     * @param password	String. 密码
     * @param code	    String. 验证码
     * @param gameId	String. 游戏ID
     * @param callback	{@link Callback}
     * @see RegisterMobileSession
     */
    public static void registerBySMS(Context context, String mobile, String password, String code, String gameId, Callback callback)
    {
        if(!initContext(context))
            return;
        //手机号判断非空
        if(TextUtils.isEmpty(mobile)) {
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(password)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        //验证码判断非空
        if(TextUtils.isEmpty(code)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            return;
        }
        //游戏ID判断非空
        if(TextUtils.isEmpty(gameId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            return;
        }
        // This runs after the gameId test, so an empty gameId is reported even when the phone
        // number is also invalid.
        if(!CommonUtil.isValidMobile(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            return;
        }
        //验证密码
        String sErrorMsg = AccountCheck.invalidPwd(mobile, password);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        // This is the same session as in the four-argument overload, with gameId appended as the
        // fourth constructor argument.
        cyrorelHttpRequest(context, callback,new RegisterMobileSession(code, mobile, password, gameId), 0);
    }

    /**
     * 手机号注册帐号发送验证码
     *
     * @param context 	Undefined.
     * @param mobile	String. 手机号
     * @param callback	{@link Callback}
     * @see RegisterMobileSendSession
     */
    public static void requestSMSForRegister(Context context, String mobile, Callback callback)
    {
        if(!initContext(context))
            return;
        //手机号判断非空
        if(TextUtils.isEmpty(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            return;
        }
        // Only the number is checked at this step; no password or code is involved, and the
        // session receives just the mobile.
        if(!CommonUtil.isValidMobile(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            return;
        }
        cyrorelHttpRequest(context, callback,new RegisterMobileSendSession(mobile), 0);
    }

    /**
     * 随机注册用户
     *
     * @param context 	Undefined.
     * @param callback	{@link Callback}
     * @see RegisterRandomSession
     */
    public static void registerByRandom(Context context, Callback callback)
    {
        if(!initContext(context))
            return;
        // There is no input to check, so initContext is the only local step that can stop this
        // request.
        cyrorelHttpRequest(context, callback,new RegisterRandomSession(), 0);
    }

    /**
     * 随机注册用户
     *
     * @param context 	Undefined.
     * @param gameId	String. 游戏ID
     * @param callback	{@link Callback}
     * @see RegisterRandomSession
     */
    public static void registerByRandom(Context context, String gameId, Callback callback)
    {
        if(!initContext(context))
            return;
        //游戏ID判断非空
        if(TextUtils.isEmpty(gameId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            return;
        }
        // The only difference from the overload above is the gameId emptiness check and its
        // forwarding to RegisterRandomSession.
        cyrorelHttpRequest(context, callback,new RegisterRandomSession(gameId), 0);
    }

    /**
     * 一键注册
     *
     * @param context 	Undefined.
     * @param mobile	String. 手机号
     * @param callback	{@link Callback}
     * @see OneKeyRegisterSession
     */
    public static void oneKeyRegister(Context context, String mobile, Callback callback)
    {
        if(!initContext(context))
            return;
        //账号判断非空
        if(TextUtils.isEmpty(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        // Both one-key overloads require a number that passes isValidMobile, checked after
        // emptiness, and fail with the -10002 error otherwise.
        if(!CommonUtil.isValidMobile(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            return;
        }
        cyrorelHttpRequest(context, callback,new OneKeyRegisterSession(mobile), 0);
    }

    /**
     * 一键注册
     *
     * @param context 	Undefined.
     * @param mobile	String. 手机号
     * @param gameId	String. 游戏ID
     * @param callback	{@link Callback}
     * @see OneKeyRegisterSession
     */
    public static void oneKeyRegister(Context context, String mobile, String gameId, Callback callback)
    {
        if(!initContext(context))
            return;
        //游戏ID判断非空
        if(TextUtils.isEmpty(gameId)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            return;
        }
        //账号判断非空
        if(TextUtils.isEmpty(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        if(!CommonUtil.isValidMobile(mobile)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            return;
        }
        // The gameId overload checks gameId before the mobile, then builds the same session with
        // gameId added.
        cyrorelHttpRequest(context, callback,new OneKeyRegisterSession(mobile,gameId), 0);
    }

    /**
     * 申请注册用的帐号流水号
     *
     * @param context 	Undefined.
     * @param callback	{@link Callback}
     * @see RegisterSquenceSession
     */
    public static void requestSequenceNameForRegister(Context context, Callback callback)
    {
        if(!initContext(context))
            return;
        // This is the only call in this class that passes 1005 rather than 0 as the last argument
        // to cyrorelHttpRequest. The request carries no user input.
        cyrorelHttpRequest(context, callback,new RegisterSquenceSession(), 1005);
    }

    /**
     * 选填帐号流水号后注册
     *
     * @param context 	Undefined.
     * @param account	String. 账号
     * @param password	String. 密码
     * @param callback	{@link Callback}
     * @see RegisterCommonSession
     */
    public static void registerBySequenceName(Context context, String account, String password, Callback callback)
    {
        if(!initContext(context))
            return;
        //账号判断非空
        if(TextUtils.isEmpty(account)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(password)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        //缓存中有随机注册返回的账号时，与之相同的账号或邮箱不用验证账号合规性
        String usernameRand = DataCache.getInstance().randomRegisterName;
        // With no cached name, every account must pass invalidAccount, exactly as in register.
        if (TextUtils.isEmpty(usernameRand)) {
            //验证账号
            String sErrorMsg = AccountCheck.invalidAccount(account);
            if(!sErrorMsg.equals("")) {
                if(callback != null)
                    callback.onCallback(false, null, null, sErrorMsg);
                return;
            }
        }else{
            if (!usernameRand.equalsIgnoreCase(account)
                    && !CommonUtil.isValidEmail(account)) {
                //验证账号
                String sErrorMsg = AccountCheck.invalidAccount(account);
                if(!sErrorMsg.equals("")) {
                    if(callback != null)
                        callback.onCallback(false, null, null, sErrorMsg);
                    return;
                }
            }
        }
        //验证密码
        String sErrorMsg = AccountCheck.invalidPwd(account, password);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        // This uses the same RegisterCommonSession as register, so the sequence-name path differs
        // from register only in its local account validation.
        cyrorelHttpRequest(context, callback,new RegisterCommonSession(account, password), 0);
    }

    /**
     * 选填帐号流水号后注册
     *
     * @param context 	Undefined.
     * @param account	String. 账号
     * @param password	String. 密码
     * @param gameId	String. 游戏ID
     * @param callback	{@link Callback}
     * @see RegisterCommonSession
     */
    public static void registerBySequenceName(Context context, String account, String password, String gameId, Callback callback)
    {
        if(!initContext(context))
            return;
        //游戏ID判断非空
        if(TextUtils.isEmpty(gameId)){
            // gameId is tested before account and password here too, so its error takes
            // precedence.
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            return;
        }
        //账号判断非空
        if(TextUtils.isEmpty(account)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            return;
        }
        //密码判断非空
        if(TextUtils.isEmpty(password)){
            if(callback != null)
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            return;
        }
        //缓存中有随机注册返回的账号时，与之相同的账号或邮箱不用验证账号合规性
        String usernameRand = DataCache.getInstance().randomRegisterName;
        // The same branch as in the overload without gameId: with an empty cache, every account
        // goes through invalidAccount.
        if (TextUtils.isEmpty(usernameRand)) {
            //验证账号
            String sErrorMsg = AccountCheck.invalidAccount(account);
            if(!sErrorMsg.equals("")) {
                if(callback != null)
                    callback.onCallback(false, null, null, sErrorMsg);
                return;
            }
        }else{
            // Same bypass as before: a case-insensitive match with the cached name, or a valid
            // email, skips invalidAccount, while the password check below still runs.
            if (!usernameRand.equalsIgnoreCase(account)
                    && !CommonUtil.isValidEmail(account)) {
                //验证账号
                String sErrorMsg = AccountCheck.invalidAccount(account);
                if(!sErrorMsg.equals("")) {
                    if(callback != null)
                        callback.onCallback(false, null, null, sErrorMsg);
                    return;
                }
            }
        }
        //验证密码
        String sErrorMsg = AccountCheck.invalidPwd(account, password);
        if(!sErrorMsg.equals("")) {
            if(callback != null)
                callback.onCallback(false, null, null, sErrorMsg);
            return;
        }
        // Reached only after all checks pass; the session gets gameId as its third argument, as in
        // the gameId overload of register.
        cyrorelHttpRequest(context, callback,new RegisterCommonSession(account, password,gameId), 0);
    }
}
