/*
 * Connects the generic AnySDK channel hooks to SnailCommplatform. Each overridden hook converts
 * AnySDK parameters into platform calls and maps the platform's integer result codes back onto
 * AnySDK callbacks. Init has to succeed first; it waits for the READ_PHONE_STATE permission and
 * reruns itself from onRequestPermissionsResult. State is carried between calls: onLogin stores
 * loginCallback for the login listener, onInit stores initCallback for the permission retry, and
 * onCreateOrder records serverId, which onPay later sends as the pay description. The extra public
 * methods read typed values out of a ParameterMap and forward role, task and social data to the
 * platform.
 */
package com.tortetro.anysdksub;

import android.Manifest;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.createorder.BillingCallback;
import com.createorder.BillingCallbackResult;
import com.createorder.BillingService;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.ParameterMap;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;
import com.tortetro.mobilesdk.OnCommitCallback;
import com.tortetro.mobilesdk.OnInitCompleteListener;
import com.tortetro.mobilesdk.OnLoginProcessListener;
import com.tortetro.mobilesdk.OnLogoutListener;
import com.tortetro.mobilesdk.OnPayProcessListener;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.open.OnAntiAddictionListener;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.sdkcore.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蜗牛SDK渠道接入
 */
public class AnySDKSub extends AnySDKSubBase {

    private static final String TAG = "AnySDKSub_SNAIL";
    /**
     * Passed as the partner id on every createThirdOrder call made by the real-name listener in
     * onCreateOrder.
     */
    private static final String PARTNER_ID = "630";
    /**
     * Written only by onCreateOrder and read later by onPay and the order listeners. It stays
     * empty until the first order is created.
     */
    private String serverId = "";
    /**
     * Stored by onLogin; the login listener dereferences it, so onLogin must have run before a
     * login or account switch finishes.
     */
    private LoginCallback loginCallback = null;
    /**
     * Static, so every instance shares it; onInit fills it from AnySDKUtil, and it keeps its
     * initial value if that read throws.
     */
    private static String snailAppKey = "";
    private static int snailAppId = 0;

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to
     * onInit's permission request.
     */
    private static final int LOGIN_REQUEST_READ_PHONE_STATE = 61585;
    /**
     * Kept so that the retry after the permission grant can pass the same callback back into
     * onInit.
     */
    private InitCallback initCallback;

    @Override
    protected void onInit(InitParam param, final InitCallback callback) {

        // Stored before the permission check, because the retry in onRequestPermissionsResult
        // reads this field rather than an argument.
        this.initCallback = callback;
        //需要手机状态权限 READ_PHONE_STATE，授权后在onRequestPermissionsResult里面再次初始化
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so init stops here; onRequestPermissionsResult calls
            // onInit again once the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_PHONE_STATE}, LOGIN_REQUEST_READ_PHONE_STATE);
            return;
        }

        //关闭自动实名认证
        SnailCommplatform.getInstance().setAutoRealName(false);

        final int snailOrientation = AnySDKUtil.getMetaData("SNAIL_ORIENTATION", Integer.class);
        SnailCommplatform.getInstance().snailSetScreenOrientation(snailOrientation);

        try {
            // If reading the id or key throws, the exception is only printed and init goes on with
            // the values held so far.
            snailAppId = AnySDKUtil.getAPPId(Integer.class);
            snailAppKey = AnySDKUtil.getAPPKey(String.class);
            final String wechatShareAppID = AnySDKUtil.getMetaData("WECHAT_SHARE_ID", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
//        蜗牛调试模式
        if (AnySDKUtil.isDebugMode()) {
            LogUtil.setLogShow(true);
            BillingService.setSandBox(true);
        }

        Log.w(TAG, "Init appid=" + snailAppId);
        SnailAppInfo info = new SnailAppInfo();
        info.setAppId(snailAppId);
        info.setAppKey(snailAppKey);
        // The result arrives later in initCompleteListener, which only logs it. The InitCallback
        // is used here only for the logout listener below.
        SnailCommplatform.getInstance().snailInit(activity, info, initCompleteListener);

        // Changes the hostname verifier on the shared Apache SSLSocketFactory, which affects every
        // user of getSocketFactory in the process.
        SSLSocketFactory.getSocketFactory().
                setHostnameVerifier(new BrowserCompatHostnameVerifier());

        // Registered on every onInit run, including the retry; it reports each platform logout to
        // the game through onChannelAccountLogout.
        SnailCommplatform.getInstance().snailSetLogoutListener(new OnLogoutListener() {
            @Override
            public void result() {
                Log.d(TAG, "snailSetLogoutListener==");
                callback.onChannelAccountLogout(new InitCallbackParam());
            }
        });
    }

    /**
     * Static and shared. It only logs the init code, then queries phone binding and logs that
     * result.
     */
    private static final OnInitCompleteListener initCompleteListener = new OnInitCompleteListener() {

        @Override
        public void onComplete(int code) {
            Log.d(TAG, "snailInit callback code=" + code);
            SnailCommplatform.getInstance().hasBindedPhone(new OnCommitCallback() {
                @Override
                public void result(int resultCode) {
                    Log.w(TAG, "hasBindedPhone: " + resultCode);
                }
            });

        }
    };

    /**
     * Shared entry point for onLogin and onSwitchAccount; both rely on loginCallback having been
     * set.
     */
    private void callLogin() {
        doLoginLogic();
    }

    /**
     * Starts the platform login and turns its single result code into success, cancel or failure
     * on loginCallback.
     */
    private void doLoginLogic() {
        OnLoginProcessListener listener = new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code) {
                Log.d(TAG, "finishLoginProcess  code == " + code);

                // 0: 成功, -2: 取消
                if (code == 0) {
                    String loginUin = SnailCommplatform.getInstance().getLoginUin();
                    String sessionId = SnailCommplatform.getInstance().getSessionId();
                    // Session id and uin are joined after the prefix, so session "abc" and uin
                    // "42" give "#cjg_gmidabc,42".
                    String loginString = "#cjg_gmid" + sessionId + "," + loginUin;
                    Log.w(TAG, "loginString ready, uin == " + loginUin);
                    //创建浮标
                    SnailCommplatform.getInstance().createFloatView(activity,true);
                    LoginSuccessParam userParam = new LoginSuccessParam();
                    userParam.userId(loginUin);
                    userParam.token(sessionId);
                    userParam.loginString(loginString);
                    loginCallback.onLoginSuccess(userParam);
                } else if (-2 == code) {
                    Log.w(TAG, "SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_CANCEL" + code);
                    loginCallback.onLoginCancel(new FailedOrCancelParam().msg(""));
                } else {
                    Log.w(TAG, "SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL" + code);
                    loginCallback.onLoginFail(new FailedOrCancelParam().msg("SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL" + code));
                }
            }
        };
        SnailCommplatform.getInstance().albeDex(activity, listener);
    }

    @Override
    protected void onLogin(LoginParam param, LoginCallback loginCallback) {
        // The param is ignored; only the callback is kept for the listener built in doLoginLogic.
        this.loginCallback = loginCallback;
        callLogin();
    }

    /**
     * Works out the price, then shows the real-name dialog, and creates the third-party order from
     * whichever listener method fires. The result comes back through billingCallback as either an
     * order number or a failure message.
     */
    @Override
    protected void onCreateOrder(CreateOrderParam param, final CreateOrderCallback callback) {
        String orderServerId = param.serverId();
        final String strAccountID = param.accountId();

        String strPrice = param.price();
        // When the caller gives no price, it is looked up in channel_pay.ini by the "strProductId"
        // param. On an IOException or a missing key, strPrice stays null or empty and is passed on
        // unchanged.
        if (strPrice == null || "".equals(strPrice)) {
            String productsId = (String) param.param("strProductId");
            try {
                strPrice = getProductPrice(productsId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A final copy, because the anonymous real-name listener must capture an effectively final
        // value.
        final String orderPrice = strPrice;

        LogTool.w(TAG, "onCreateOrder strPrice" + strPrice + " , strServerID = "
                + orderServerId + " , strAccountID" + strAccountID);
//        蜗牛调试模式
        if (AnySDKUtil.isDebugMode()) {
            BillingService.setSandBox(true);
        }
        // The listeners read this field when they fire, not the local orderServerId, and onPay
        // reads it later as well.
        serverId = orderServerId;

        final BillingCallback billingCallback = new BillingCallback();
        // Results are routed by action string, so only the "action.create.order" action reaches
        // this handler.
        billingCallback.addAction("action.create.order",
                new BillingCallbackResult() {

                    @Override
                    public void onResult(int resultCode, String action, String[] orderNumber) {
                        LogTool.w(TAG, "onCreateOrder resultCode" + resultCode + " , action = " + action);

                        if ("action.create.order".equals(action)) {
                            // The code 1 is the only success; orderNumber[0] is taken as the new
                            // order number, so the array must be non-empty.
                            if (resultCode == 1) {
                                LogTool.w(TAG, "onCreateOrder success");

                                CreateOrderCallbackParam param = new CreateOrderCallbackParam();
                                param.orderNumber(orderNumber[0]);
                                callback.onCreateOrder(param);
                            } else {
                                LogTool.w(TAG, "onCreateOrder error");
                                FailedOrCancelParam param = new FailedOrCancelParam();

                                // Known codes map to a message, for example 96002 gives "游客不能充值";
                                // unknown codes fall back to the generic text, and the raw code is
                                // always attached as "resultCode".
                                String msg = errorMsg.get(resultCode);
                                if (msg == null) {
                                    msg = "创建订单失败";
                                }
                                param.msg(msg);
                                param.param("resultCode", Integer.valueOf(resultCode));

                                callback.onCreateOrderFailed(param);
                            }
                        }
                    }
                });
        JSONObject jsonObject = new JSONObject();
        final Bundle paramBundle = new Bundle();
        try {
            // The terminal type is stored as the string "2", so extendInfo becomes
            // {"terminalType":"2"}.
            jsonObject.put("terminalType", 2 + "");
            paramBundle.putString("extendInfo", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 无论实名认证结果如何都创建订单
        OnRealNameListener realNameListener = new OnRealNameListener() {

            @Override
            public void onSuccess() {
                BillingService.createThirdOrder(activity, strAccountID, PARTNER_ID, serverId, orderPrice, paramBundle, billingCallback);
                LogTool.w(TAG, "OnRealNameListener onSuccess");
            }

            @Override
            public void onFailure(int errorCode) {
                BillingService.createThirdOrder(activity, strAccountID, PARTNER_ID, serverId, orderPrice, paramBundle, billingCallback);
                LogTool.w(TAG, "OnRealNameListener onFailure  errorCode" + errorCode);
            }

            @Override
            public void onClose() {
                BillingService.createThirdOrder(activity, strAccountID, PARTNER_ID, serverId, orderPrice, paramBundle, billingCallback);
                LogTool.w(TAG, "OnRealNameListener onClose");
            }

            @Override
            public void onAuthentication() {
                BillingService.createThirdOrder(activity, strAccountID, PARTNER_ID, serverId, orderPrice, paramBundle, billingCallback);
                LogTool.w(TAG, "OnRealNameListener onAuthentication");
            }
        };

        Log.w(TAG, "默认true,可关闭实名认证");
        // Order creation waits until the dialog reports back through realNameListener; until then
        // no billing call is made.
        SnailCommplatform.getInstance().showRealName(activity, true, realNameListener);

    }

    /**
     * Builds the purchase from PayParam and starts the platform payment. The pay description is
     * the serverId set by the last onCreateOrder, so it is empty if no order was created first.
     */
    @Override
    protected void onPay(PayParam param, final PayCallback callback) {
        final String orderNumber = param.orderNumber();
        final String productId = param.productId();
        final float price = param.price();
        final String productName = param.productName();
        final String desc = param.desc();
        SnailBuyInfo snailBuyInfo = new SnailBuyInfo();
        snailBuyInfo.setSerial(orderNumber);
        snailBuyInfo.setProductId(productId);
        snailBuyInfo.setProductName(productName);
        snailBuyInfo.setProductPrice(price);
        snailBuyInfo.setPayDescription(serverId);

        OnPayProcessListener payListener = new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // Only these three codes reach the PayCallback; for any other code no callback
                // method is called.
                switch (code) {
                    case 0://支付成功
                        Log.w(TAG, "snailUniPay callback and code = SNAIL_COM_PLATFORM_SUCCESS");
                        callback.onPaySuccess(new PaySuccessParam().msg(""));
                        break;

                    case -2002://支付取消
                        Log.w(TAG, "snailUniPay callback and code = SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL");
                        callback.onPayCancel(new FailedOrCancelParam().msg("code=" + code));
                        break;

                    case -2005://支付失败
                        Log.w(TAG, "snailUniPay callback and code = SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE");
                        callback.onPayFailed(new FailedOrCancelParam().msg("code=" + code));
                        break;
                }
            }
        };

        Log.w(TAG, "onPay" + "|serial=" + snailBuyInfo.getSerial()
                + " productId="
                + snailBuyInfo.getProductId() + " productName="
                + snailBuyInfo.getProductName() + " price="
                + snailBuyInfo.getProductPrice() + " desc="
                + snailBuyInfo.getPayDescription());
        // A non-zero return shows a toast and is reported as a failure; otherwise payListener
        // answers.
        int toast = SnailCommplatform.getInstance().snailUniPay(snailBuyInfo, activity, payListener);
        if (toast != 0) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            callback.onPayFailed(new FailedOrCancelParam().msg("code=" + toast));
        }
    }

    @Override
    protected void onLogout(LogoutParam param, LogoutCallback callback) {
        // The LogoutCallback is not called here; the game hears about logouts through the listener
        // registered in onInit.
        SnailCommplatform.getInstance().snailLogout(activity);
    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam param) {
        // Order matters: the base class runs first, then the platform logs out, then a fresh login
        // reuses the loginCallback stored by an earlier onLogin.
        super.onSwitchAccount(param);
        SnailCommplatform.getInstance().snailLogout(activity);
        callLogin();
    }

    @Override
    protected void onExitGame(ExitGameParam param) {
        // The platform shows its own exit prompt; only close() finishes the activity, while
        // cancel() just logs.
        SnailCommplatform.getInstance().onLogout(activity, new OnCloseListener() {
            @Override
            public void cancel() {
                // 取消退出或关闭
                Log.d("TAG", "用户取消退出！！！！");
            }

            @Override
            public void close() {
                // 进入退出或关闭回调
                Log.d("TAG", "用户退出游戏！！！！");
                // 调用游戏activity 完全退出
                activity.finish();
            }
        });
    }

    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
        String gameServerId = param.serverId();
        String gameServerName = param.serverName();
        LogTool.w(TAG, "onSubmitLoginInfo serverID=" + gameServerId);
        // Server id and name are forwarded as they are, with no defaulting.
        SnailCommplatform.getInstance().snailSetGameServerInfo(gameServerId, gameServerName);
    }

    @Override
    protected void onCreateRole(CreateRoleParam param) {
        String roleName = param.roleName();

        LogTool.w(TAG, "createRole" + "  serverID=" + param.serverId()
                + "|serverName=" + param.serverName() + "|roleName=" + roleName);
        // A newly created role is always reported at level 1.
        SnailCommplatform.getInstance().snailLevelUpload(1, roleName, levelUploadListener);
    }

    @Override
    protected void onRoleLevelUp(RoleLevelUpParam param) {
        try {
            // A non-numeric roleLevel throws NumberFormatException, which the catch below prints,
            // and no level is uploaded.
            int iLevel = Integer.parseInt(param.roleLevel());
            String roleName = param.roleName();
            Log.w(TAG, "roleLevelUp" + "  serverID=" + param.serverId() + "|serverName="
                    + param.serverName() + "|roleName=" + roleName);
            SnailCommplatform.getInstance().snailLevelUpload(iLevel, roleName, levelUploadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by onCreateRole and onRoleLevelUp; a result of 0 is logged as success, any other
     * value as failure.
     */
    private static OnCommitCallback levelUploadListener = new OnCommitCallback() {
        @Override
        public void result(int resultCode) {
            if (resultCode == 0) {
                Log.w(TAG, "snailLevelUpload succ");
            } else {
                Log.w(TAG, "snailLevelUpload failed");
            }
        }
    };


    /**
     * Shows or hides the real-name dialog on demand. Unlike onCreateOrder, its listener only logs
     * and starts nothing.
     */
    public void showRealName(boolean show) {
        SnailCommplatform.getInstance().showRealName(this.activity, show, new OnRealNameListener() {
            @Override
            public void onSuccess() {
                LogTool.w(TAG, "OnRealNameListener onSuccess");
            }

            @Override
            public void onFailure(int errorCode) {
                LogTool.w(TAG, "OnRealNameListener onFailure  errorCode" + errorCode);
            }

            @Override
            public void onClose() {
                // 关闭时触发
                LogTool.w(TAG, "OnRealNameListener onClose");
            }

            @Override
            public void onAuthentication() {
                LogTool.w(TAG, "OnRealNameListener onAuthentication");
            }
        });
    }

    /**
     * Maps billing failure codes to the messages onCreateOrder reports; the constructor fills it.
     */
    Map<Integer, String> errorMsg = new HashMap<Integer, String>();

    public AnySDKSub() {
        errorMsg.put(96001, "查询防沉迷信息返回信息不正确");
        errorMsg.put(96002, "游客不能充值");
        errorMsg.put(96003, "需要补填防沉迷信息");
        errorMsg.put(96004, "年龄小于8岁不能充值");
        errorMsg.put(96005, "16到18周岁单次充值金额大于限制值，不能充值");
        errorMsg.put(96006, "8到16周岁单次充值金额大于限制值，不能充值");
        errorMsg.put(96007, "16到18周岁当月充值金额大于限制值，不能充值");
        errorMsg.put(96008, "8到16周岁当月充值金额大于限制值，不能充值");
        errorMsg.put(96009, "16到18周岁当月充值额度不够");
        errorMsg.put(96010, "8到16周岁当月充值额度不够");
        // HashMap.put replaces the earlier entry for 96010, so that code ends up mapped to
        // "未成年人不允许充值".
        errorMsg.put(96010, "未成年人不允许充值");
        errorMsg.put(96015, "未成年人不允许充值");
    }

    public void onRoleSubmitTask(ParameterMap parameterMap) {
        // taskID must be stored as an Integer; the cast and the unboxing to int fail otherwise.
        int iTaskID = (Integer) parameterMap.param("taskID");
        String strTaskName = (String) parameterMap.param("taskName");
        String strServerID = (String) parameterMap.param("serverID");
        String serverName = (String) parameterMap.param("serverName");

        // The "0" default affects only the log line, since snailSubmitTask receives just the task
        // id and name.
        if (strServerID.isEmpty()) {
            strServerID = "0";
        }

        LogTool.w(TAG, "onRoleSubmitTask iTaskID=" + iTaskID
                + "|strTaskName=" + strTaskName + "|strServerID=" + strServerID);
        SnailCommplatform.getInstance().snailSubmitTask(iTaskID, strTaskName, submitTaskListener);
    }

    /**
     * cost must be an Integer and serverID a non-null String; only the cost reaches snailCost.
     */
    public void onRoleCost(ParameterMap parameterMap) {
        int iCost = (Integer) parameterMap.param("cost");
        String strServerID = (String) parameterMap.param("serverID");
        String serverName = (String) parameterMap.param("serverName");
        if (strServerID.isEmpty()) {
            strServerID = "0";
        }

        LogTool.w(TAG, "onRoleCost" + " iCost=" + iCost
                + "|strServerID=" + strServerID
                + "|strServrName=" + serverName);
        SnailCommplatform.getInstance().snailCost(iCost, submitCostListener);

    }

    public void onRoleRank(ParameterMap parameterMap) {
        // Unlike the task and cost methods, the server id is not defaulted here; it is used only
        // in the log.
        int iRank = (Integer) parameterMap.param("rank");
        String strServerID = (String) parameterMap.param("serverID");
        String serverName = (String) parameterMap.param("serverName");
        LogTool.w(TAG, "onRoleRank" + " iRank=" + iRank
                + "|strServerID=" + strServerID + "|strServerName=" + serverName);
        SnailCommplatform.getInstance().snailRank(iRank, rankListener);
    }

    public void onFriendNum(ParameterMap parameterMap) {
        int iFriends = (Integer) parameterMap.param("friends");
        String strServerID = (String) parameterMap.param("serverID");
        String serverName = (String) parameterMap.param("serverName");
        try {
            // Used only as a check: a serverID like "12" passes, while "" or "s1" throws, which
            // skips the friend-count upload and logs the message.
            Integer.parseInt(strServerID);
            SnailCommplatform.getInstance().snailFriendNum(iFriends, friendNumListener);
            LogTool.w(TAG, "onRoleCost iFriends=" + iFriends + "|strServerID=" +
                    strServerID + "|strServerName=" + serverName);

        } catch (NumberFormatException numberException) {

            Log.e(TAG, numberException.getMessage());
        }

    }

    /**
     * Every static commit listener below works the same way: 0 means success and anything else is
     * logged as a failure, with nothing passed on to the game.
     */
    private static OnCommitCallback submitTaskListener = new OnCommitCallback() {

        @Override
        public void result(int resultCode) {
            if (resultCode == 0) {
                Log.w(TAG, "snailSubmitTask succ");
            } else {
                Log.w(TAG, "snailSubmitTask failed");
            }
        }

    };

    private static OnCommitCallback submitCostListener = new OnCommitCallback() {

        @Override
        public void result(int resultCode) {
            if (resultCode == 0) {
                Log.w(TAG, "snailCost succ");
            } else {
                Log.w(TAG, "snailCost failed");
            }
        }

    };

    private static OnCommitCallback rankListener = new OnCommitCallback() {

        @Override
        public void result(int resultCode) {
            if (resultCode == 0) {
                Log.w(TAG, "snailRank succ");
            } else {
                Log.w(TAG, "snailRank failed");
            }
        }

    };

    private static OnCommitCallback friendNumListener = new OnCommitCallback() {

        @Override
        public void result(int resultCode) {
            if (resultCode == 0) {
                Log.w(TAG, "snailFriendNum succ");
            } else {
                Log.w(TAG, "snailFriendNum failed");
            }
        }
    };

    public void onShowAnti(ParameterMap parameterMap) {

        // Uses the account currently logged in on the platform, so the dialog depends on an
        // earlier successful login.
        String account = SnailCommplatform.getInstance().getAccount();

        SnailCommplatform.getInstance().showAntiAddiction(
                activity, account, new OnAntiAddictionListener() {
                    @Override
                    public void onSuccess() {
                        // The result comes back asynchronously, so it reaches the game as a
                        // "SNAIL_ANTI" event carrying result 1 for success or 0 for failure.
                        AnySDK.emitListener("SNAIL_ANTI", new AnySDKCallbackParam().param("result", 1));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        LogTool.w(TAG, "onShowAnti onFailure i=" + errorCode + "|s=" + errorMessage);
                        AnySDK.emitListener("SNAIL_ANTI", new AnySDKCallbackParam().param("result", 0));
                    }
                });
    }

    public void onWeChatShare(ParameterMap parameterMap) {
        String path = (String) parameterMap.param("path");
        String url = (String) parameterMap.param("url");
        String title = (String) parameterMap.param("title");
        String drawableName = (String) parameterMap.param("drawableName");
        int nShareType = (Integer) parameterMap.param("nShareType");
        boolean bToFriend = (Boolean) parameterMap.param("bToFriend");
    }

    private static boolean initOnce = false;

    public void onSetGLSurfaceView(GLSurfaceView glSurfaceView) {
        // Only forwards to the AndroidJavaBridge singleton; this class keeps no surface view of
        // its own.
        AndroidJavaBridge.getInstance().onSetGLSurfaceView(glSurfaceView);
    }

    public GLSurfaceView getGLSurfaceView() {
        return AndroidJavaBridge.getInstance().getGLSurfaceView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for this request code reruns init. A denial or an empty result array leaves
        // init undone, and no callback fires.
        if (requestCode == LOGIN_REQUEST_READ_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A null param is fine, because onInit never reads its param.
            onInit(null, this.initCallback);
        }
    }

    /**
     * Reads the price for productId from the "android_snail" section of channel_pay.ini, and
     * returns null when the key is absent.
     */
    private String getProductPrice(String productId) throws IOException {
        LogTool.w(TAG, "getProductPrice");
        String filePath = "channel_pay.ini";
        //读取渠道自己的文件
        ChannelIniReader reader = new ChannelIniReader(activity, filePath);
        String value = reader.getValue("android_snail", productId);
        if (value != null) {
            return value;
        }
        return null;
    }
}
