/*
 * Exposes account operations (login, logout, SMS and one-key login, phone and email binding,
 * password change and reset, real-name checks, activation and anti-indulgence queries) as static
 * calls that share one pattern. Each call runs initContext, checks its arguments in a fixed order,
 * and stops at the first failure by calling callback.onCallback(false, null, null, message). Some
 * calls first recover the logged-in account from AccountManager into the DataCache singleton. The
 * call then builds a session object from the arguments, often with a UUID from CommonUtil, and
 * passes it with the callback to the inherited cyrorelHttpRequest. oneKeyLoginSend is the one
 * exception: it sends an SMS itself and reports the result through a broadcast receiver.
 */
package com.albedex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.cyrorel.os.MyEngine;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.snail.ActiveQuerySession;
import com.albedex.session.snail.ActiveSession;
import com.albedex.session.snail.AntiIndulgenceQuerySession;
import com.albedex.session.snail.BindAccountSession;
import com.albedex.session.snail.BindEmailChangeCheckCodeSession;
import com.albedex.session.snail.BindEmailChangeSendNewSession;
import com.albedex.session.snail.BindEmailChangeSendOldSession;
import com.albedex.session.snail.BindEmailChangeSession;
import com.albedex.session.snail.BindEmailSendSession;
import com.albedex.session.snail.BindEmailSession;
import com.albedex.session.snail.BindMobile2Session;
import com.albedex.session.snail.BindMobileAliaseUpdatePwdSession;
import com.albedex.session.snail.BindMobileChangeCheckCodeSession;
import com.albedex.session.snail.BindMobileChangeSendNewSession;
import com.albedex.session.snail.BindMobileChangeSendOldSession;
import com.albedex.session.snail.BindMobileChangeSession;
import com.albedex.session.snail.BindMobileSendSession;
import com.albedex.session.snail.BindMobileSession;
import com.albedex.session.snail.CertificationOpenForceSession;
import com.albedex.session.snail.CertificationOpenSession;
import com.albedex.session.snail.CertificationQuerySession;
import com.albedex.session.snail.CertificationUpdateSession;
import com.albedex.session.snail.CommonLoginSession;
import com.albedex.session.snail.CommonLogoutSession;
import com.albedex.session.snail.EPSQuerySession;
import com.albedex.session.snail.EPSUpdateSession;
import com.albedex.session.snail.ForgetPwdQueryEmailSession;
import com.albedex.session.snail.ForgetPwdQueryMobileSession;
import com.albedex.session.snail.ForgetPwdResetEmailSession;
import com.albedex.session.snail.ForgetPwdResetMobileSession;
import com.albedex.session.snail.ForgetPwdSendEmailSession;
import com.albedex.session.snail.ForgetPwdSendMobileSession;
import com.albedex.session.snail.IMSILoginSession;
import com.albedex.session.snail.IMSIQuerySession;
import com.albedex.session.snail.ModifyPwdByOldCodeSession;
import com.albedex.session.snail.OneKeyLoginPreSession;
import com.albedex.session.snail.OneKeyLoginQuerySession;
import com.albedex.session.snail.OneKeyLoginSession;
import com.albedex.session.snail.RecommendFriendsGetPhoneSession;
import com.albedex.session.snail.RecommendFriendsSendPhoneSession;
import com.albedex.session.snail.RequestBindInfoBySidSession;
import com.albedex.session.snail.RequestBindInfoSession;
import com.albedex.session.snail.RequestSMSLoginSession;
import com.albedex.session.snail.SMSLoginSession;
import com.albedex.session.snail.SSOGetTGTBySidSession;
import com.albedex.session.snail.SafeLoginSession;
import com.albedex.session.snail.SafeLoginVerifySession;
import com.albedex.session.snail.SendValidateCodeSession;
import com.albedex.session.snail.ValidateCodeSession;
import com.albedex.session.snail.WTLoginSession;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.BillingConfiguration;
import com.albedex.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Declares no fields, so all state lives in DataCache. initContext, formatErrorMsg,
 * formatErrorMsgIsNull, setLoginUUID, cyrorelHttpRequest and the Callback type come from
 * SnailSDK, and every method here reports through Callback.onCallback(success, …, …, message).
 */
public class AlbeDexManager extends SnailSDK {

    /**
     * 退出接口
     *
     * @param activity 应用
     */
    public static void logout(final Context activity, final Callback callback) {

        // When initContext returns false the method returns without touching the callback, so the
        // caller gets no result at all; every entry point except safeLoginVerify starts this way.
        if (!initContext(activity)) {
            return;
        }

        // Login recovery step, repeated across this class: if isAlbeDex is false, the stored
        // current account is loaded into DataCache and checked again, and only a second failure is
        // reported as -10000.
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        // The UUID is derived from the account name held in DataCache, so this line depends on the
        // step above leaving a non-null account there.
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        CommonLogoutSession session = new CommonLogoutSession(uuid);
        // Tags the request with 1001, where most calls in this class pass 0; safeLogin uses 1006,
        // safeLoginVerify 1007 and getTGTBySessionId 1004.
        cyrorelHttpRequest(activity, callback, session, 1001);
    }

    /**
     * 登录接口
     *
     * @param activity 应用
     * @param account  登录账号
     * @param pwd      密码
     * @param callback 结果
     */
    public static void login(final Context activity, final String account, final String pwd, final Callback callback) {

        // Needs no logged-in state: login is how that state is created, so there is no
        // isAlbeDex check.
        if (!initContext(activity)) {
            return;
        }

        // Checks run in order: account, then password. If both are empty, only the account message
        // is reported. formatErrorMsgIsNull receives the field label shown to the user.
        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            }
            return;
        }

        // The UUID is keyed by the account the user typed, not by DataCache, because no account is
        // cached yet at login time.
        String uuid = CommonUtil.getUUID(account);
        CommonLoginSession session = new CommonLoginSession(account, pwd, uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 登录接口，带注册标志
     */
    public static void login(final Context activity, final String account, final String pwd, final Boolean register, final Callback callback) {

        // Same checks and request as the three-argument login. The register Boolean is passed to
        // CommonLoginSession as given and is not checked here.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            }
            return;
        }

        String uuid = CommonUtil.getUUID(account);
        // Only the extra register argument differs from the other login overload; the request code
        // stays 0.
        CommonLoginSession session = new CommonLoginSession(account, pwd, uuid, register);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 单点登录
     *
     * @param activity 应用
     * @param callback 结果
     */
    public static void getTGTBySessionId(final Context activity, final Callback callback) {

        // Fetches a ticket for single sign-on from the current session, so it requires a logged-in
        // account and uses the recovery step below.
        if (!initContext(activity)) {
            return;
        }

        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        // getUUID is called with null here. Unlike logout, the UUID is not tied to the cached
        // account name.
        String uuid = CommonUtil.getUUID(null);
        SSOGetTGTBySidSession session = new SSOGetTGTBySidSession(uuid);
        // Request code 1004 marks this request apart from the ordinary 0-coded calls.
        cyrorelHttpRequest(activity, callback, session, 1004);
    }

    /**
     * 短信登录接口
     *
     * @param activity    应用
     * @param phone       手机号
     * @param validateMsg 验证码
     * @param callback    结果
     */
    public static void loginBySMS(final Context activity, String phone, String validateMsg, String lastLoginType, String isOldAccount, final Callback callback) {

        // Checks empty phone, then empty code, then phone format. Because emptiness is tested
        // first, an empty phone yields the "手机号" is-null message rather than -10002.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        if (TextUtils.isEmpty(validateMsg)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                // -10002 is the code this class reports every time CommonUtil.isValidMobile
                // rejects a number.
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        // The UUID is keyed by the phone number, which acts as the account for SMS login.
        // lastLoginType and isOldAccount go to the session unchecked and may be null.
        String uuid = CommonUtil.getUUID(phone);
        SMSLoginSession session = new SMSLoginSession(phone, validateMsg, uuid, lastLoginType, isOldAccount);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 请求短信验证码
     *
     * @param activity 应用
     * @param phone    手机号
     * @param callback 结果
     */
    public static void requestSMSForLogin(final Context activity, final String phone, final Callback callback) {

        // First step of SMS login: requests a code for the phone. It needs no login and no UUID,
        // and loginBySMS later submits the received code.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        // RequestSMSLoginSession only gets the phone. Any throttling of repeated requests is not
        // done here.
        RequestSMSLoginSession session = new RequestSMSLoginSession(phone);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 绑定信息软接口
     * 找回密码首页根据SessionId 来请求绑定的手机号和邮箱
     *
     * @param activity
     * @param callback
     */
    public static void requestBindInfoForRetrievePwd(final Context activity, final Callback callback) {

        // Requires a logged-in account because the bind info is looked up from the current
        // session, not from an account argument.
        if (!initContext(activity)) {
            return;
        }

        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        // The UUID comes from the cached account name after recovery.
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        RequestBindInfoBySidSession session = new RequestBindInfoBySidSession(uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 绑定信息查询，软接口
     *
     * @param activity
     * @param callback
     */
    public static void requestBindInfo(final Context activity, final Callback callback) {

        // Same login requirement as requestBindInfoForRetrievePwd but builds no UUID.
        if (!initContext(activity)) {
            return;
        }

        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }

        // RequestBindInfoSession gets no argument from this method, so whatever identifies the
        // user comes from shared state.
        RequestBindInfoSession session = new RequestBindInfoSession();
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 绑定手机：校验手机验证码
     */
    public static void bindPhoneBySMS(final Context activity, String phone, String validateMsg, final Callback callback) {

        // Second step of phone binding: submits the code that requestSMSForBindPhone caused to be
        // sent.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        if (TextUtils.isEmpty(validateMsg)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        BindMobileSession session = new BindMobileSession(phone, validateMsg, uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 绑定手机：请求短信验证码
     *
     * @param activity
     * @param phone    手机号
     * @param callback
     */
    public static void requestSMSForBindPhone(final Context activity, final String phone, final Callback callback) {

        // Input errors are reported before the login check further down. An invalid phone gives
        // -10002 even when nobody is logged in.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        // Runs after the phone checks, so -10000 only appears for well-formed input.
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        // The UUID comes from the cached account, and the phone goes to the session separately.
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        BindMobileSendSession session = new BindMobileSendSession(phone, uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 检查老手机有效性,验证原绑定手机：校验发送手机随机验证码
     *
     * @param activity
     * @param phone    手机号
     * @param code     验证码
     * @param callback
     */
    public static void verifyOldPhoneBySMS(final Context activity, String phone, String code, final Callback callback) {

        // Checks the code sent to the currently bound phone. There is no login check or UUID, so
        // the session gets only phone and code.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        BindMobileChangeCheckCodeSession session = new BindMobileChangeCheckCodeSession(phone, code);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 检查老手机有效性,验证原绑定手机：请求短信验证码
     *
     * @param activity
     * @param phone    手机号
     * @param callback
     */
    public static void requestSMSForVerifyOldPhone(final Context activity, final String phone, final Callback callback) {

        // Asks for a code on the currently bound phone; verifyOldPhoneBySMS checks it afterwards.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        BindMobileChangeSendOldSession session = new BindMobileChangeSendOldSession(phone);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 检查新手机有效性,验证新绑定手机：请求短信验证码
     *
     * @param activity
     * @param phone    手机号
     * @param callback
     */
    public static void requestSMSForVerifyNewPhone(final Context activity, final String phone, final Callback callback) {

        // Requests a code for the new phone in a rebind, reading smsLoginType from DataCache
        // importParams rather than from the caller.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        // importParams must be set before this call, or the read fails. smsLoginType itself is not
        // checked for empty.
        String smsLoginType = DataCache.getInstance().importParams.smsLoginType;
        BindMobileChangeSendNewSession bindMobileChangeSendNewSession = new BindMobileChangeSendNewSession(phone, smsLoginType);
        cyrorelHttpRequest(activity, callback, bindMobileChangeSendNewSession, 0);
    }

    /**
     * Overload taking smsLoginType from the caller instead of importParams. It is passed through
     * unchecked, so it may be null or empty.
     */
    public static void requestSMSForVerifyNewPhone(final Context activity, final String phone, String smsLoginType, final Callback callback) {

        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        BindMobileChangeSendNewSession bindMobileChangeSendNewSession = new BindMobileChangeSendNewSession(phone, smsLoginType);
        cyrorelHttpRequest(activity, callback, bindMobileChangeSendNewSession, 0);
    }

    /**
     * 变绑手机：校验新绑定手机的验证码
     *
     * @param activity
     * @param phone    手机号
     * @param code     验证码
     * @param callback
     */
    public static void verifyNewPhoneBySMS(final Context activity, String phone, String code, final Callback callback) {

        // Final step of a phone rebind. The code is checked against the new phone, and the login
        // check runs last, after all input checks.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }
        //验证手机号
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        // BindMobileChangeSession gets no UUID, unlike BindMobileSession used for a first binding.
        BindMobileChangeSession session = new BindMobileChangeSession(phone, code);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 校验绑定邮箱：请求绑定邮箱随机验证码
     */
    public static void requestCodeForBindEmail(final Context activity,final String email, final Callback callback) {

        // First step of binding an email: requests a code. An empty address gets the is-null
        // message before the format check.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("邮箱地址"));
            }
            return;
        }


        //验证邮箱格式
        if (!CommonUtil.isValidEmail(email)) {
            if (null != callback) {
                // -10003 is reported whenever CommonUtil.isValidEmail rejects the address.
                callback.onCallback(false, null, null, formatErrorMsg("-10003"));
            }
            return;
        }

        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        // The UUID comes from the cached account name after the recovery step.
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        BindEmailSendSession session = new BindEmailSendSession(email,uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 校验绑定邮箱：校验邮箱随机验证码
     */
    public static void verifyEmailByCode(final Context activity, final String email, final String code, final Callback callback) {
        // Second step of binding an email. Checks run in order: empty email, empty code, email
        // format, then login.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("邮箱地址"));
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }

        //验证邮箱格式
        if (!CommonUtil.isValidEmail(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10003"));
            }
            return;
        }
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }

        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        // The same email given to requestCodeForBindEmail should be passed here with the received
        // code.
        BindEmailSession session = new BindEmailSession(email, code, uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**--------------------------------------邮箱变绑开始----------------------------**/
    /**
     * 校验邮箱变绑接口-检查绑定邮箱变绑：请求老邮箱随机验证码
     */
    public static void requestCodeForVerifyOldEmail(final Context activity,final String account, final Callback callback) {

        // The email-change section takes the account as an argument and never reads DataCache, so
        // no logged-in state is needed. Its comments order the steps as old-email code, old-email
        // check, new-email code, new-email check.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }
        // Only the account goes to the session; the old email address is not supplied by the
        // caller.
        BindEmailChangeSendOldSession session = new BindEmailChangeSendOldSession(account);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 校验邮箱变绑接口-检查绑定邮箱变绑验证：校验老邮箱随机验证码
     */
    public static void verifyOldEmailByCode(final Context activity, final String account, final String code, final Callback callback) {

        // Checks the code sent to the old email. Account is checked before code.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }

        // The session carries account and code only.
        BindEmailChangeCheckCodeSession session = new BindEmailChangeCheckCodeSession(account, code);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 校验邮箱变绑接口-新邮箱请求邮箱随机验证码
     */
    public static void requestCodeForVerifyNewEmail(final Context activity, final String account, final String email, final Callback callback) {

        // Requests a code for the new address. Account, then empty email, then email format are
        // checked, so a malformed email gives -10003.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("邮箱地址"));
            }
            return;
        }

        if (!CommonUtil.isValidEmail(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10003"));
            }
            return;
        }

        // Account and new email go to the session together.
        BindEmailChangeSendNewSession session = new BindEmailChangeSendNewSession(account, email);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 校验邮箱变绑接口-邮箱绑定变绑：校验新邮箱随机验证码
     */
    public static void verifyNewEmailByCode(final Context activity, final String account, final String email, final String code, final Callback callback) {

        // Checks the code sent to the new address. All three fields are checked for empty before
        // the format check, so an empty code is reported ahead of a bad email.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("邮箱地址"));
            }
            return;
        }
        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }

        if (!CommonUtil.isValidEmail(email)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10003"));
            }
            return;
        }
        // Argument order to the session is account, email, code, matching this method's parameter
        // order.
        BindEmailChangeSession session = new BindEmailChangeSession(account, email, code);
        cyrorelHttpRequest(activity, callback, session, 0);
    }
    /**--------------------------------------邮箱变绑结束----------------------------**/

    /**
     * 修改密码:原密码
     */
    public static void modifyPwdByOldPwd(final Context activity, final String currentPwd, final String newPwd, final Callback callback) {

        // Changes the password of the cached account using the old password. Emptiness is checked
        // first, then AccountCheck rules, then login state.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(currentPwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("旧密码"));
            }
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("新密码"));
            }
            return;
        }

        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        String account = DataCache.getInstance().account.account;
        // AccountCheck.invalidPwd returns an empty string when the passwords pass. Any other
        // string is passed to the callback as the error message unchanged.
        String invalidAccountStr = AccountCheck.invalidPwd(account, currentPwd, newPwd);
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }

        // The same rules are applied a second time against the account alias, so the new password
        // must pass for both the account name and the alias.
        invalidAccountStr = AccountCheck.invalidPwd(DataCache.getInstance().account.alias, currentPwd, newPwd);
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }

        String uuid = CommonUtil.getUUID(account);
        ModifyPwdByOldCodeSession session = new ModifyPwdByOldCodeSession(currentPwd, newPwd, uuid);
        cyrorelHttpRequest(activity, callback, session, 0);
    }
    
    /**
     * Overload adding noNeedoldPwd. When true, the old password is not rule-checked. Instead,
     * currentPwd is compared with the MD5 of newPwd. When false, the checks match the
     * four-argument version.
     */
    public static void modifyPwdByOldPwd(final Context activity, final String currentPwd, final String newPwd, final Boolean noNeedoldPwd, final Callback callback) {

        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(currentPwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("旧密码"));
            }
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("新密码"));
            }
            return;
        }
        
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        //不需要旧密码
        if (noNeedoldPwd) {
        	//若新密码与老密码相同
        	String md5CurrentPwd = BillingEncode.MD5(newPwd);
        	// In this mode currentPwd is compared as a hash: if currentPwd equals
        	// BillingEncode.MD5(newPwd), the new password is the same as the old one and -10206 is
        	// reported.
        	if (currentPwd.equals(md5CurrentPwd)) {
        		if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10206"));
                }
                
                return;
			}
        	
        	String account = DataCache.getInstance().account.account;
            // The two-argument invalidPwd checks only the new password against the account name,
            // since the old one is not needed in this mode.
            String invalidAccountStr = AccountCheck.invalidPwd(account, newPwd);
            if (!invalidAccountStr.equals("")) {
                if (null != callback) {
                    callback.onCallback(false, null, null, invalidAccountStr);
                }
                return;
            }

            // Repeats the new-password check against the alias, as the other branch does.
            invalidAccountStr = AccountCheck.invalidPwd(DataCache.getInstance().account.alias, newPwd);
            if (!invalidAccountStr.equals("")) {
                if (null != callback) {
                    callback.onCallback(false, null, null, invalidAccountStr);
                }
                return;
            }
		}else {
			// Same pair of three-argument checks, against account and then alias, as in the
			// four-argument overload.
			String account = DataCache.getInstance().account.account;
	        String invalidAccountStr = AccountCheck.invalidPwd(account, currentPwd, newPwd);
	        if (!invalidAccountStr.equals("")) {
	            if (null != callback) {
	                callback.onCallback(false, null, null, invalidAccountStr);
	            }
	            return;
	        }

	        invalidAccountStr = AccountCheck.invalidPwd(DataCache.getInstance().account.alias, currentPwd, newPwd);
	        if (!invalidAccountStr.equals("")) {
	            if (null != callback) {
	                callback.onCallback(false, null, null, invalidAccountStr);
	            }
	            return;
	        }
		}

        // The UUID comes from the account read after recovery, as in the four-argument overload.
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        // The noNeedoldPwd flag goes to the session, which decides how currentPwd is sent.
        ModifyPwdByOldCodeSession session = new ModifyPwdByOldCodeSession(currentPwd, newPwd, uuid, noNeedoldPwd);
        cyrorelHttpRequest(activity, callback, session, 0);
    }


    /**
     * 找回密码（手机重置）-查询
     */
    public static void forgetPwdQueryMobile(final Context activity, final String account, final Callback callback) {
        // Password recovery needs no login. It only checks that an account name was given and asks
        // which phone is bound to it.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        ForgetPwdQueryMobileSession session = new ForgetPwdQueryMobileSession(account);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 找回密码（查询绑定邮箱）-查询
     */
    public static void forgetPwdQueryEmail(final Context activity, final String account, final Callback callback) {

        // Email counterpart of forgetPwdQueryMobile, with the same single check.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        ForgetPwdQueryEmailSession session = new ForgetPwdQueryEmailSession(account);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 请求通过短信重置密码
     */
    public static void resetPwdBySMS(final Context activity, final String account, final String password, final String code, final Callback callback) {

        // Final step of SMS password reset. Account, new password and code are checked for empty
        // in that order, then the password rules are applied.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("新密码"));
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }
        //校验密码和账号是否合法
        String invalidAccountStr = AccountCheck.invalidPwd(account, password);
        // The two-argument invalidPwd checks the new password against the account only; a
        // non-empty result is returned to the caller as the message.
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }

        // The session takes account, code, password, a different order from this method's account,
        // password, code parameters.
        ForgetPwdResetMobileSession session = new ForgetPwdResetMobileSession(account, code, password);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 请求通过短信重置密码  请求短信验证码
     */
    public static void requestSMSForResetPwd(final Context activity, final String account, final Callback callback) {

        // Asks for the reset code by SMS for the given account. The phone is not supplied by the
        // caller.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        ForgetPwdSendMobileSession session = new ForgetPwdSendMobileSession(account);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 请求通过邮箱重置密码
     */
    public static void resetPwdByEmail(final Context activity, final String account, final String password, final String code, final Callback callback) {
        // Email counterpart of resetPwdBySMS, with the same checks in the same order.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("新密码"));
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }
        //校验密码和账号是否合法
        String invalidAccountStr = AccountCheck.invalidPwd(account, password);
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }

        // As with the SMS reset, the session receives the code before the password.
        ForgetPwdResetEmailSession session = new ForgetPwdResetEmailSession(account, code, password);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 请求邮箱验证码
     */
    public static void requestEmailCodeForResetPwd(final Context activity,final String account, final Callback callback) {
        // Asks for the reset code by email for the given account.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        ForgetPwdSendEmailSession session = new ForgetPwdSendEmailSession(account);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 免短信登录初始化
     */
    public static void oneKeyLoginInit(final Context activity, Callback callback) {

        // Starts the one-key login flow without a game ID. The session takes no arguments from
        // this method.
        if (!initContext(activity)) {
            return;
        }

        OneKeyLoginQuerySession session = new OneKeyLoginQuerySession();
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 免短信登录初始化，指定游戏ID
     *
     * @param activity
     * @param gameId
     * @param callback
     */
    public static void oneKeyLoginInit(final Context activity, String gameId, Callback callback) {

        // Overload with an explicit game ID, which must be non-empty.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }

        OneKeyLoginQuerySession session = new OneKeyLoginQuerySession(gameId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 下发短信命令
     */
    public static void oneKeyLoginSend(final Context activity, String mobile, final Callback callback) {

        // Sends a text from the device to mobile instead of making an HTTP request. The result
        // arrives only through the broadcast receiver registered below, and the method returns
        // without calling the callback.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("收信方手机号"));
            }
            return;
        }

        // 发送一条配置短信。
        StringBuilder data = new StringBuilder();
        // The sandbox flag in DataCache selects which of the two fixed prefixes starts the
        // message.
        if (DataCache.getInstance().isSandbox) {
            data.append("TSWA#");
        } else {
            data.append("SWA#");
        }
        // The body after the prefix is the SIM-derived UUID, encoded by BillingEncode.enCode with
        // the GBK charset.
        String uuidBySim = CommonUtil.getUUIDBySim();
        data.append(BillingEncode.enCode(uuidBySim, "GBK"));
        // This PendingIntent fires a broadcast with action SENT_SMS_ACTION when a part has been
        // sent. The IntentFilter below uses the same action string, which links sending to the
        // receiver.
        PendingIntent pi = PendingIntent.getBroadcast(activity, 0, new Intent(
                "SENT_SMS_ACTION"), 0);

        // register the Broadcast Receivers
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultCode holds the send status of the SMS part. On RESULT_OK the callback
                // gets true, any other code reports false, and either way the receiver unregisters
                // itself.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (null != callback) {
                            callback.onCallback(true, null, null, null);
                        }
                        try {
                            // unregisterReceiver throws if this receiver is no longer registered,
                            // so the exception is caught and only printed.
                            activity.unregisterReceiver(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        if (null != callback) {
                            callback.onCallback(false, null, null, null);
                        }
                        try {
                            activity.unregisterReceiver(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, new IntentFilter("SENT_SMS_ACTION"));

        // The receiver is registered before any part is sent, so no status broadcast can arrive
        // unheard. divideMessage splits the text into SMS-sized parts, and each part is sent with
        // the same pi.
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> divideContents = smsManager
                .divideMessage(data.toString());
        for (String text : divideContents) {
            smsManager.sendTextMessage(mobile,
                    null, text, pi, null);
        }

    }

    /**
     * 短信同步接口
     */
    public static void oneKeyLoginPre(final Context activity, Callback callback) {

        // Records the SIM-derived UUID with setLoginUUID before the request, so later calls in the
        // one-key flow reuse it.
        if (!initContext(activity)) {
            return;
        }

        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        cyrorelHttpRequest(activity, callback, new OneKeyLoginPreSession(uuid), 0);
    }

    /**
     * 短信同步接口
     */
    public static void oneKeyLoginPre(final Context activity, String gameId,Callback callback) {

        // Game-ID overload. The game ID is checked before the UUID is computed and stored.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }

        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        cyrorelHttpRequest(activity, callback, new OneKeyLoginPreSession(gameId, uuid), 0);
    }

    /**
     * 免短信登录接口
     */
    public static void oneKeyLogin(final Context activity, Callback callback) {

        // One-key login using the aid already held in DataCache.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(DataCache.getInstance().account.aid + "")) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }

        // The UUID is taken from the SIM again and re-stored, which keeps it consistent with
        // oneKeyLoginPre on the same device.
        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        cyrorelHttpRequest(activity, callback, new OneKeyLoginSession(uuid), 0);
    }

    /**
     * 免短信登录接口
     */
    public static void oneKeyLogin(final Context activity, int aid, String uuid, Callback callback) {

        // One-key login with a caller-supplied aid and uuid, for when these come from outside the
        // SIM-based steps.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("uuid"));
            }
            return;
        }

        //判断SDK是否已初始化
        if (DataCache.getInstance().account == null) {
            if (null != callback) {
                // This message is a literal string, not built by formatErrorMsg like the other
                // errors in this class.
                callback.onCallback(false, null, null, "did not intSDK");
            }
            return;
        }

        // The null-account check above must come before this block, because the aid assignment
        // below writes into DataCache account.
        setLoginUUID(uuid);
        // Besides setLoginUUID, the uuid is also saved through BillingConfiguration with the
        // engine's context.
        new BillingConfiguration(MyEngine.getEngine().getContext()).setUUID(uuid);
        DataCache.getInstance().account.aid = aid;
        cyrorelHttpRequest(activity, callback, new OneKeyLoginSession(uuid), 0);
    }

    /**
     * IMSI登录查询接口
     */
    public static void queryIMSI(final Context activity, final Callback callback) {

        // Takes no arguments and needs no login; it only asks whether IMSI login is available.
        if (!initContext(activity)) {
            return;
        }

        cyrorelHttpRequest(activity, callback, new IMSIQuerySession(), 0);
    }

    /**
     * IMSI登录接口
     */
    public static void loginByIMSI(final Context activity, String phone, String lastLoginType, final Callback callback) {

        // IMSI login checks the phone for empty and then for format.
        if (!initContext(activity)) {
            return;
        }

        // 验证手机号是否为空。
        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        // 验证手机号合法性。
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        // As in the one-key flow, the UUID comes from the SIM and is stored with setLoginUUID.
        // lastLoginType goes through unchecked.
        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        cyrorelHttpRequest(activity, callback, new IMSILoginSession(phone, uuid, lastLoginType), 0);
    }

    /**
     * 查询游戏实名制接口
     */
    public static void queryEPS(final Context activity, String account, final Callback callback) {

        // Queries real-name data for the given account. Only emptiness of the account is checked.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }
        cyrorelHttpRequest(activity, callback, new EPSQuerySession(account), 0);
    }

    /**
     * 实名制修改接口
     */
    public static void updateEPS(final Context activity, String account, String phone, String username, String idcard, final Callback callback) {

        // All four fields are checked for empty first, then phone format (-10002), Chinese name
        // (-10004) and ID number (-10005). For example, a valid phone with the name "Tom" stops at
        // -10004.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }

        if (TextUtils.isEmpty(username)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("用户姓名"));
            }
            return;
        }

        if (TextUtils.isEmpty(idcard)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("身份证号"));
            }
            return;
        }

        // 验证手机号合法性。
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        if (!CommonUtil.isChinese(username)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10004"));
            }
            return;
        }

        if (!CommonUtil.isValidIdentity(idcard)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10005"));
            }
            return;
        }
        // The account is passed as given. No logged-in state is required.
        cyrorelHttpRequest(activity, callback, new EPSUpdateSession(account, phone, username, idcard), 0);
    }

    /**
     * 查询激活状态
     */
    public static void activateQuery(final Context activity, final String gameId, final Callback callback) {

        // Queries whether the game is activated. Only the game ID is checked.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        cyrorelHttpRequest(activity, callback, new ActiveQuerySession(gameId), 0);
    }

    /**
     * 激活接口
     */
    public static void activate(final Context activity, String code, String gameId, final Callback callback) {

        // The activation code is checked before the game ID, so if both are empty only the code
        // message appears.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("激活码"));
            }
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        cyrorelHttpRequest(activity, callback, new ActiveSession(code, gameId), 0);
    }

    /**
     * 匿名绑定 修改
     *
     * @param activity
     * @param username
     * @param password
     * @param oldPassword
     * @param callback
     */
    public static void bindAccount(final Context activity, String username, String password, String oldPassword, final Callback callback) {

        // Converts an anonymous account into a named one. All three fields must be non-empty
        // before any rule check.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(username)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("用户别名"));
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            }
            return;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("原密码"));
            }
            return;
        }

        //校验用户名和密码是否合法
        if (!(CommonUtil.isValidEmail(username) || CommonUtil.isValidMobile(username))) {
            // Names that pass isValidEmail or isValidMobile skip AccountCheck.invalidAccount. Any
            // other name must satisfy its rules, and a non-empty result is the error message.
            String invalidAccountStr = AccountCheck.invalidAccount(username);
            if (!invalidAccountStr.equals("")) {
                if (null != callback) {
                    callback.onCallback(false, null, null, invalidAccountStr);
                }
                return;
            }
        }

        // The password is always checked against the username, whichever form the username takes.
        // oldPassword is only required to be non-empty.
        String invalidAccountStr = AccountCheck.invalidPwd(username, password);
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }
        cyrorelHttpRequest(activity, callback, new BindAccountSession(username, password, oldPassword), 0);
    }

    /**
     * 匿名绑定 手机
     *
     * @param activity
     * @param username    用户之前输入的用户名
     * @param phone       手机号
     * @param code        验证码
     * @param oldPassword 原密码
     * @param newPwd      新密码
     * @param callback
     */
    public static void bindMobileAliaseUpdatePwd(final Context activity, String username, String phone, String code, String oldPassword, String newPwd, final Callback callback) {

        // Binds a phone to an anonymous account and sets a new password at once. The five fields
        // are checked for empty in parameter order, then the phone format.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(username)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }
        if (TextUtils.isEmpty(code)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("验证码"));
            }
            return;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("旧密码"));
            }
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("新密码"));
            }
            return;
        }

        //验证手机号合法性。
        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        // The new password is checked against the username first.
        String invalidAccountStr = AccountCheck.invalidPwd(username, oldPassword, newPwd);
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }

        // The new password is then checked against the phone, since the phone becomes a login name
        // too.
        invalidAccountStr = AccountCheck.invalidPwd(phone, oldPassword, newPwd);
        if (!invalidAccountStr.equals("")) {
            if (null != callback) {
                callback.onCallback(false, null, null, invalidAccountStr);
            }
            return;
        }

        BindMobileAliaseUpdatePwdSession session = new BindMobileAliaseUpdatePwdSession(username, phone, code, oldPassword, newPwd);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 分享手机申请
     */
    public static void recommendFriendsGetPhone(Context activity, Callback callback) {
        // Requires a logged-in account. The session takes no arguments from this method.
        if (!initContext(activity)) {
            return;
        }

        //登陆用户信息为空
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        RecommendFriendsGetPhoneSession session = new RecommendFriendsGetPhoneSession();
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 提交分享的手机号
     */
    public static void recommendFriendsSendPhoneSession(Context activity, String phones, Callback callback) {
        // Submits shared phone numbers for the logged-in account.
        if (!initContext(activity)) {
            return;
        }

        // A null or empty list becomes "", so the session never receives null and an empty
        // submission still goes out.
        if (TextUtils.isEmpty(phones)) {
            phones = "";
        }

        //登陆用户信息为空
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }
        RecommendFriendsSendPhoneSession session = new RecommendFriendsSendPhoneSession(phones);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /* =====================以下是实名认证模块======================*/

    /**
     * 实名认证	游戏开启实名信息认证接口
     */
    public static void isGameOpenCetification(final Context activity, final Callback callback) {
        // Reads gameId and serverId from DataCache importParams, which must be set before this
        // call. Either one being empty stops the call.
        if (!initContext(activity)) {
            return;
        }

        String gameId = DataCache.getInstance().importParams.gameId;
        String serverId = DataCache.getInstance().importParams.serverId;
        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            }
            return;
        }

        CertificationOpenSession session = new CertificationOpenSession(gameId, serverId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * Same request with caller-supplied game and server IDs instead of importParams.
     */
    public static void isGameOpenCetification(final Context activity, String gameId, String serverId, final Callback callback) {
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            }
            return;
        }

        CertificationOpenSession session = new CertificationOpenSession(gameId, serverId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 实名认证	查询用户实名信息
     */
    public static void queryCertification(final Context activity, final Callback callback) {
        // Builds its three values from DataCache: aid from the cached account, and game and server
        // IDs from importParams.
        if (!initContext(activity)) {
            return;
        }

        // The aid is an int turned into text by concatenation, for example 123 becomes "123".
        String aid = DataCache.getInstance().account.aid + "";
        String gameId = DataCache.getInstance().importParams.gameId;
        String serverId = DataCache.getInstance().importParams.serverId;
        if (TextUtils.isEmpty(aid)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            }
            return;
        }

        CertificationQuerySession session = new CertificationQuerySession(aid, gameId, serverId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * Overload taking all three values as strings from the caller, with the same checks in the
     * same order.
     */
    public static void queryCertification(final Context activity, String aid, String gameId, String serverId, final Callback callback) {
        if (!initContext(activity)) {
            return;
        }
        if (TextUtils.isEmpty(aid)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            }
            return;
        }

        CertificationQuerySession session = new CertificationQuerySession(aid, gameId, serverId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 实名认证	用户实名信息提交接口
     */
    public static void updateCertification(final Context activity, String aid, String phone, String username, String idcard, final Callback callback) {
        // Submits real-name data. aid, name and ID number are checked for empty, but phone is not,
        // so an empty phone reaches isValidMobile directly.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(aid)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }

        if (TextUtils.isEmpty(username)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("用户姓名"));
            }
            return;
        }

        if (TextUtils.isEmpty(idcard)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("身份证号"));
            }
            return;
        }

        if (!CommonUtil.isValidMobile(phone)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        if (!CommonUtil.isChinese(username)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10004"));
            }
            return;
        }

        if (!CommonUtil.isValidIdentity(idcard)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10005"));
            }
            return;
        }

        // The session gets aid, phone, name and ID in that order, with no UUID.
        CertificationUpdateSession session = new CertificationUpdateSession(aid, phone, username, idcard);
        cyrorelHttpRequest(activity, callback, session, 0);
    }
    /* ==================================================================*/

    /* =====================以下是安全登录模块======================*/

    /**
     * 安全登录
     *
     * @param activity
     * @param appId
     * @param account
     * @param password
     * @param callback
     */
    public static void safeLogin(final Context activity, String appId, String account, String password, final Callback callback) {
        // Checks appId, account and password for empty in that order. The device model from
        // Build.MODEL is also sent.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("appId"));
            }
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            }
            return;
        }
        String uuid = CommonUtil.getUUID(account);
        SafeLoginSession session = new SafeLoginSession(appId, account, password, uuid, Build.MODEL);
        // Request code 1006 is shared by both safeLogin overloads.
        cyrorelHttpRequest(activity, callback, session, 1006);
    }

    /**
     * 安全登录，带注册标志
     */
    public static void safeLogin(final Context activity, String appId, String account, String password, Boolean register, final Callback callback) {
        // Same as safeLogin but forwards the register flag. Its appId message uses the label
        // "应用ID" where the other overload uses "appId".
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("应用ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            }
            return;
        }
        String uuid = CommonUtil.getUUID(account);
        SafeLoginSession session = new SafeLoginSession(appId, account, password, uuid, Build.MODEL, register);
        cyrorelHttpRequest(activity, callback, session, 1006);
    }

    /**
     * 安全登录验证状态
     */
    public static void safeLoginVerify(final Context activity, String appId, String eventId, final Callback callback) {
        // Starts directly with the argument checks, without an initContext call. An empty appId or
        // eventId stops it.
        if (TextUtils.isEmpty(appId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("应用ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("eventId"));
            }
            return;
        }
        SafeLoginVerifySession session = new SafeLoginVerifySession(appId, eventId);
        // Code 1007 goes with this status check.
        cyrorelHttpRequest(activity, callback, session, 1007);
    }
    /* ==================================================================*/

    /**
     * WT一键登录接口
     */
    public static void oneKeyLoginByWT(final Context activity, String openId, String accessToken, String pf, String pfKey, String appId, Callback callback) {
        // openId, accessToken, pf and pfKey must be non-empty. appId is passed through without a
        // check.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(openId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("设备号"));
            }
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("会话ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(pf)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("账号"));
            }
            return;
        }

        if (TextUtils.isEmpty(pfKey)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("密码"));
            }
            return;
        }
        // The UUID is keyed by pf, as other logins key it by the account.
        String uuid = CommonUtil.getUUID(pf);
        WTLoginSession session = new WTLoginSession(openId, accessToken, pf, pfKey, uuid, appId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /* =====================以下是严格实名制模块======================*/

    /**
     * 游戏开启实名认证
     */
    public static void isGameOpenForceCertification(final Context activity, final Callback callback) {
        // Strict real-name counterpart of isGameOpenCetification. It reads IDs from importParams
        // and needs both to be non-empty.
        if (!initContext(activity)) {
            return;
        }

        String gameId = DataCache.getInstance().importParams.gameId;
        String serverId = DataCache.getInstance().importParams.serverId;
        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            }
            return;
        }

        CertificationOpenForceSession session = new CertificationOpenForceSession(gameId, serverId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * Same request with caller-supplied IDs.
     */
    public static void isGameOpenForceCertification(final Context activity, String gameId, String serverId, final Callback callback) {
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("服务器ID"));
            }
            return;
        }

        CertificationOpenForceSession session = new CertificationOpenForceSession(gameId, serverId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }
    /* ==================================================================*/

    /* =====================以下是手机验证码验证模块======================*/

    /**
     * 发送验证码接口 //通用验证码发送接口
     */
    public static void sendValidateCode(final Context activity, String mobile, final Callback callback) {
        // No argument check at all. mobile goes to the session as given, even null or empty.
        if (!initContext(activity)) {
            return;
        }

        SendValidateCodeSession session = new SendValidateCodeSession(mobile);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /**
     * 校验手机验证码接口 //通用验证码验证接口
     */
    public static void validateCode(final Context activity, String mobile, String validateCode, final Callback callback) {
        // Only the code is checked for empty. mobile is neither checked for empty nor for format
        // here.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(validateCode)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机验证码"));
            }
            return;
        }
        ValidateCodeSession session = new ValidateCodeSession(mobile, validateCode);
        cyrorelHttpRequest(activity, callback, session, 0);
    }

    /* =====================以下是通用绑定手机验证模块======================*/

    /**
     * 通用绑定手机号接口
     *
     * @param activity   应用
     * @param bindType   绑定类型，为"2"时须传验证码
     * @param mobile     手机号
     * @param validateCode 验证码
     * @param callback   回调
     */
    public static void bindMobile(final Context activity, String bindType, String mobile, String validateCode, final Callback callback) {
        // Checks bind type, mobile, and mobile format first. The code requirement then depends on
        // the bind type, and the login check comes last.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(bindType)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机绑定类型"));
            }
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("手机号"));
            }
            return;
        }
        // 验证手机号合法性。
        if (!CommonUtil.isValidMobile(mobile)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }

        // Only bind type "2" requires a code. For any other type the code may be null and is still
        // passed to the session.
        if("2".equals(bindType)){
            if (TextUtils.isEmpty(validateCode)) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsgIsNull("手机验证码"));
                }
                return;
            }
        }

        // Runs after all input checks, so malformed input is reported before -10000.
        if (!CommonUtil.isAlbeDex()) {//登陆用户信息为空
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if (null != callback) {
                    callback.onCallback(false, null, null, formatErrorMsg("-10000"));
                }
                return;
            }
        }

        BindMobile2Session session = new BindMobile2Session(bindType, mobile, validateCode);
        cyrorelHttpRequest(activity, callback, session, 0);
    }
    /* ==================================================================*/

    /* =====================以下是防沉迷模块======================*/
    public static void antiIndulgenceQuery(final Context activity, String aid, String gameId, final Callback callback) {
        // aid and gameId must be non-empty. No login check, since the caller supplies aid
        // directly.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(aid)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }

        AntiIndulgenceQuerySession session = new AntiIndulgenceQuerySession(aid, gameId);
        cyrorelHttpRequest(activity, callback, session, 0);
    }
    /* ==================================================================*/

    /**
     * 查询游戏是否开启激活
     */
    public static void isGameOpenActive(final Context activity, final String gameId, final String serverId, final Callback callback) {

        // Checks whether activation is enabled for the game. Only gameId is checked, and serverId
        // may be empty.
        if (!initContext(activity)) {
            return;
        }

        if (TextUtils.isEmpty(gameId)) {
            if (null != callback) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("游戏ID"));
            }
            return;
        }
        // Reuses CertificationOpenForceSession with a third argument "d" instead of a dedicated
        // session class.
        cyrorelHttpRequest(activity, callback, new CertificationOpenForceSession(gameId,serverId,"d"), 0);
    }
}
