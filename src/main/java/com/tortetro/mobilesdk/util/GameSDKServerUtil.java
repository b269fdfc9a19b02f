/*
 * Calls the store backend over HTTP for the SDK's voucher, purchase, recharge, SMS, announcement,
 * configuration and red-packet features, and turns each JSON reply into a UI step, cached data or
 * a numeric result. getTicketList and buy share one static progress dialog: showPro opens it
 * before the request, and their response handlers call cancelPro first. Payment paths report their
 * outcome through MiscCallbackListener.finishPayProcess, while the other requests report to a
 * SnailOrdinaryListener, store into SnailData or a cache, or only log. A failed deduction can
 * branch into goToPaySDK, which either opens the payment chooser or creates an order whose
 * returned parameters go to BillingService. After a successful deduction with a configured red
 * packet id, createRed fetches packet data and analyseRedPacketJson builds the share dialog,
 * caching its images in the activity's cache directory.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.snail.share.ShareInfo;
import com.cyrorel.cashier.BillingService;
import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.PaymentParams;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.logout.LogoutDataManager;
import com.tortetro.mobilesdk.notice.SnailNoticeCache;
import com.tortetro.mobilesdk.pay.SnailFragmentChoosePaymentV2;
import com.tortetro.mobilesdk.purchase.DialogSnailSms;
import com.tortetro.mobilesdk.purchase.DialogSnailTicket;
import com.tortetro.mobilesdk.purchase.SnailTicketCache;
import com.tortetro.mobilesdk.share.SnailShareRedDialog;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SnailBuy;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedDeleter;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TestLog;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.albedex.data.DataCache;
import com.albedex.data.ImportParams;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKServerUtil {

    /**
     * The one shared progress dialog, or null when none is showing. It is static so that showPro
     * and cancelPro, called from different request handlers, always act on the same instance.
     */
    private static ProgressDialog pro;
    private static final String TAG = "GameSDKServerUtil";
    /**
     * Base request parameters that carry user id, session identity and app id. They are read from
     * SharedReader and SnailData when the object is constructed, so a request carries the login
     * values current at that moment. Each call site then adds its own fields on top.
     */
    public static class SDKUtilRequestParams extends RequestParams {
        public SDKUtilRequestParams() {
            SharedReader sharedReader = new SharedReader();
            put("nUserId", sharedReader.getUid());
            put("cIdentity", sharedReader.getSessionId());
            // Appending to "" turns the numeric app id into the string value that put receives
            // here.
            put("nAppId", SnailData.getInstance().getAppId() + "");
        }
    }

    /**
     * Dismisses any dialog already showing before creating a new one, so the static field never
     * loses track of a visible dialog when two requests start back to back.
     */
    public static void showPro(final Activity activity) {
        LogUtil.d(TAG, "begin showPro");
        cancelPro();
        LogUtil.d(TAG, "new pro");
        // The last argument of ProgressDialog.show makes the dialog non-cancelable at creation;
        // the next line makes it cancelable again so the listener below can run.
        pro = ProgressDialog.show(activity, "", "正在通信...", true, false);
        // Cancelling, for example with the back key, ends the pay process with -2002. Nothing here
        // stops the HTTP request, so its handler still runs when the reply arrives.
        pro.setCancelable(true);
        pro.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                MiscCallbackListener.finishPayProcess(-2002);
            }

        });

    }

    /**
     * Does nothing when no dialog is showing. Setting the field to null makes repeated calls
     * harmless, and every response path can call it without first checking whether showPro ran.
     */
    public static void cancelPro() {
        LogUtil.d(TAG, "cancelPro");
        if (null != pro) {
            LogUtil.d(TAG, "pro dismiss");
            pro.dismiss();
            pro = null;
        }
    }

    /**
     * 发起支付
     *
     * @param activity
     * @param isSynchronous
     * @param buyInfo
     */
    public static void getTicketList(final Activity activity, final SnailBuy buyInfo, boolean flag, final boolean isSynchronous) {
        // Clears the ticket cache before the request, so a dialog opened later never shows
        // vouchers left over from an earlier purchase, even if this request fails.
        GameSDKServerUtil.showPro(activity);
        SnailTicketCache.getInstance().clear();
        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        // The (int) cast drops any fractional part of the price. For example, a price of 6.99 is
        // sent as "6". The same truncated value is passed to the cache below, so the request and
        // the cache agree.
        data.put("iOrderMoney", String.valueOf((int) buyInfo.getProductPrice()));
        LogUtil.d("TAG", "getTicketList request, iOrderMoney is " + (int) buyInfo.getProductPrice());
        client.get("http://api.game-store.example/store/platform/sdk/user/voucher/list/v3", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Dismissed before parsing, so the dialog closes on every outcome,
                        // including malformed replies that end in the catch block.
                        GameSDKServerUtil.cancelPro();
                        LogUtil.d("TAG", "getTicketList result is " + new String(responseBody));
                        try {
                            String result = new String(responseBody, "UTF-8");
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt throws JSONException when "code" is missing or not numeric.
                            // The catch below turns that into -7.
                            int code = jsonObject.getInt("code");

                            if (code == 0) {

                                JSONObject list = jsonObject.getJSONObject("list");
                                SnailTicketCache cache = SnailTicketCache.getInstance();
                                // A missing "list" or "val" throws here and ends in -7. The cache
                                // alone decides from these inputs whether any voucher is usable.
                                cache.initTickets((int) buyInfo.getProductPrice(), list,
                                        jsonObject.getString("val"));

                                // When vouchers exist, the pay process stays open and
                                // DialogSnailTicket continues it. Only the empty case ends it
                                // here, with -1000.
                                if (cache.hasData()) {
                                    // 显示券列表
                                    new DialogSnailTicket(activity, buyInfo, isSynchronous).show();
                                } else {
                                    // 无可用券
                                    MiscCallbackListener.finishPayProcess(-1000);
                                }

                            } else if (code == 1008) {
                                // 清空登录数据
                                new SharedDeleter().clearLoginData();
                                // Besides reporting the code, 1008 clears the stored login data
                                // through SharedDeleter before finishing the pay process.
                                MiscCallbackListener.finishPayProcess(code);
                            } else {
                                MiscCallbackListener.finishPayProcess(code);
                            }
                        } catch (Exception e) {
                            // Catches every failure inside the handler: decoding, malformed JSON,
                            // missing keys, and exceptions from the cache or the dialog. All of
                            // them end the pay process with -7.
                            LogUtil.d(TAG, "getTicketList:" + e.getMessage(), e);
                            MiscCallbackListener
                                    .finishPayProcess(-7);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // Transport or HTTP errors dismiss the dialog and end the pay process with
                        // -16, the same code buy uses.
                        super.onFailure(statusCode, headers, responseBody, error);
                        GameSDKServerUtil.cancelPro();
                        LogUtil.e("TAG", error.getMessage(), error);
                        MiscCallbackListener.finishPayProcess(-16);
                    }

                });

    }

    /**
     * 通知后台进行扣费
     *
     * @param activity
     * @param isSynchronous
     * @param buyInfo
     * @param voucherNames
     * @param smsCode
     * @param voucherId
     */
    public static void buy(final Activity activity, final boolean isSynchronous, final SnailBuy buyInfo,
                           String voucherNames, String smsCode, String voucherId) {
        TestLog.d(TAG, "buy====enter");

        // Shows the shared dialog before the parameters are built. The parameter getters run on
        // this thread before the request starts.
        GameSDKServerUtil.showPro(activity);
        TestLog.d(TAG, "buy====after showDialog");

        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        // The order serial identifies this purchase to the backend. The same value is later passed
        // to createRed as the order id.
        data.put("cOrderNum", buyInfo.getSerial());
        data.put("cImei", SnailUtil.getCIMEI(activity));
        data.put("iMerchantId", "1");
        data.put("sAppName", "2");
        data.put("iGoodId", buyInfo.getProductId());
        data.put("sGoodName", buyInfo.getProductName());

        // Count and price are sent as decimal strings. The price uses the same integer truncation
        // as getTicketList, so 6.99 is sent as "6".
        data.put("iGoodNum", buyInfo.getCount() + "");
        data.put("iOriginalMoney", "0");
        data.put("iOrderMoney", (int) buyInfo.getProductPrice() + "");
        data.put("sOrderDesc", buyInfo.getPayDescription());
        data.put("cTest", "0");
        data.put("cClientVersion", SnailUtil.getAppVersion(activity));

        data.put("cOs", "0");
        data.put("cDevice", PhoneUtil.getMobileUUID(activity));
        // voucherNames, smsCode and voucherId are forwarded exactly as the caller passed them.
        // This method does not validate them.
        data.put("cVoucherNames", voucherNames);
        data.put("cSmsCode", smsCode);
        data.put("cIp", PhoneUtil.getIpAddress(activity));
        data.put("iVoucherId", voucherId);
        data.put("cMac", PhoneUtil.getMacAddress(activity));

        // The app channel is added only when it is non-empty, so the backend either gets a real
        // value or no field at all. cChannel is always sent.
        String cAppChannel = SdkServerUtil.getAppChannel(activity);
        if (!TextUtils.isEmpty(cAppChannel)) {
            LogUtil.d("TAG", "GameBuy appchannel is " + cAppChannel);
            data.put("cAppChannel", cAppChannel);
        }
        data.put("cChannel", SdkServerUtil.getChannel());

        LogUtil.d("TAG", "GameBuy request, order is " + buyInfo.getSerial());

        client.post("http://api.game-store.example/store/platform/sdk/user/deduct/v3", data,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Dismissed first, so the dialog closes on every path, even when the reply
                        // leads to another dialog or an order request.
                        GameSDKServerUtil.cancelPro();
                        try {

                            String result = new String(responseBody, "UTF-8");
                            LogUtil.d("GameSDKServerUtil", "GameBuy result is " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Code 0 means the deduction succeeded. The red-packet step is
                            // optional and never changes the result reported below.
                            if (code == 0) {
                                String redPacketId = SnailData.getInstance().getRedPacketId();
                                if (!TextUtils.isEmpty(redPacketId)) {
                                    try {
                                        // Probes whether the share library class can be loaded. If
                                        // it cannot, the exception is only logged and the purchase
                                        // still completes. createRed is asynchronous, so failures
                                        // inside its callbacks do not come back to this catch.
                                        Class.forName("com.snail.share.SnailShare");
                                        createRed(activity, redPacketId, buyInfo.getSerial());
                                    } catch (Exception e) {
                                        LogUtil.w(TAG, "reapacket has config, but no jar");
                                        LogUtil.w(TAG, e);
                                    }
                                } 
                                // Reports success right away, before any red-packet request has
                                // answered, and whether or not a red packet id is configured.
                                MiscCallbackListener.finishPayProcess(0);
                            } else {
                                // For any non-zero code, the server's "msg" is shown as a toast
                                // when present, before the code-specific branch runs.
                                if (jsonObject.has("msg")) {
                                    SnailUtil.showToast(jsonObject.getString("msg"));
                                }
                                // Code 5112 moves into the recharge flow. In the synchronous case,
                                // goToPaySDK(activity, "", 0) reaches jumpToPay with amount 0,
                                // which is not -1, so createOrder runs with an empty order id.
                                // Otherwise, item.cOrderId and item.iDiffCurrency are used. In
                                // both cases the pay process is left for the order callbacks to
                                // finish.
                                if (code == 5112) {
                                    if (isSynchronous) {
                                        GameSDKServerUtil.goToPaySDK(activity, "", 0);
                                    } else {
                                        JSONObject item = jsonObject
                                                .getJSONObject("item");
                                        GameSDKServerUtil.goToPaySDK(
                                                activity,
                                                item.getString("cOrderId"),
                                                item.getInt("iDiffCurrency"));
                                    }
                                } else if (code == 21) {
                                    // Code 21 reopens the SMS dialog with the same purchase, so
                                    // the user can enter the code again. The pay process is not
                                    // finished on this path.
                                    SnailUtil.showToast("短信验证码填写错误！");
                                    (new DialogSnailSms(activity, isSynchronous,
                                            buyInfo)).show();
                                } else {
                                    // Every other non-zero code ends the pay process with the
                                    // server's own code.
                                    MiscCallbackListener.finishPayProcess(code);
                                }
                            }

                        } catch (Exception e) {
                            // Any exception ends the pay process with -7. This includes a missing
                            // "item" in the asynchronous 5112 case and exceptions thrown while
                            // opening the SMS dialog.
                            LogUtil.d("GameSDKServerUtil", "buy:" + e.getMessage(), e);
                            MiscCallbackListener.finishPayProcess(-7);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        GameSDKServerUtil.cancelPro();
                        LogUtil.e("GameSDKServerUtil", error.getMessage(), error);
                        MiscCallbackListener
                                .finishPayProcess(-16);
                    }
                });
    }

    /**
     * Shows no progress dialog and never touches the pay process. The only output is a single
     * listener.result call, so listener must be non-null.
     */
    public static void getSmsCode(String phoneNum, final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        data.put("nPhoneNum", phoneNum);
        LogUtil.d("GameSDKServerUtil", "getSmsCode request");
        client.get("http://api.game-store.example/store/platform/center/phone/sms", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody, "UTF-8");
                            LogUtil.d("GameSDKServerUtil", "getSmsCode result is " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Both branches pass the server code through, so the listener receives
                            // 0 on success and the raw code otherwise.
                            if (code == 0) {
                                listener.result(0);
                            } else {
                                listener.result(code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.d("GameSDKServerUtil", "getSmsCode:" + e.getMessage(), e);
                            // Parse failures report -7 and transport failures report -16, matching
                            // the codes the payment requests use.
                            listener.result(-7);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        LogUtil.d("TAG", "onFailure is " + statusCode);
                        listener.result(-16);

                    }

                });
    }

    /**
     * 按订单号和金额进入支付流程，金额为 -1 时打开支付选择页面
     *
     * @param activity
     * @param orderID
     * @param amount
     */
    public static void goToPaySDK(final Activity activity, String orderID, int amount) {
        // Passes flag true, so amount -1 opens the chooser as a new activity, and any other amount
        // creates an order. Unlike the one-argument overload, this one leaves the registered
        // pay-process listener in place.
        jumpToPay(activity, orderID, amount, true);
    }

    /**
     * 打开支付选择页面
     *
     * @param activity
     */
    public static void goToPaySDK(Activity activity) {
        // Resets the pay-process listener before passing -1, so jumpToPay opens the chooser
        // instead of creating an order.
        MiscCallbackListener.setOnPayProcessListener(null);
        jumpToPay(activity, "", -1, true);
    }

    /**
     * 在当前 SnailMainActivity 中切换到支付选择页面。
     *
     * @param activity  当前的 SnailMainActivity
     */
    public static void switchToPaySDK(Activity activity) {
        // Passes flag false, so openBillingDashboard casts activity to SnailMainActivity. A caller
        // that is not a SnailMainActivity throws ClassCastException.
        MiscCallbackListener.setOnPayProcessListener(null);
        jumpToPay(activity, "", -1, false);
    }

    /**
     * -1 is the only value that opens the dashboard. Any other amount, including 0 or other
     * negative numbers, goes to createOrder. flag matters only on the dashboard path.
     */
    private static void jumpToPay(Activity activity, String orderID, int amount, boolean flag) {
        if (amount == -1) {
            openBillingDashboard(activity, flag);
        } else {
            createOrder(activity, orderID, amount);
        }

    }

    /**
     * 打开计费页面
     */
    private static void openBillingDashboard(Activity activity, boolean flag) {
        // 非代充的支付页面打开方式
        if (flag) {
            // With flag true, a SnailMainActivity is started on the payment chooser. With flag
            // false, the current SnailMainActivity swaps to SnailFragmentChoosePaymentV2 without
            // starting a new activity.
            SnailMainActivity.actionStartForChoosePayment(activity);
        } else {
            ((SnailMainActivity) activity).setCurrentFragment(SnailFragmentChoosePaymentV2.class);
        }
    }

    /**
     * Creates a recharge order on the imprest host. On msgcode 1, it hands the returned
     * paymentParams to BillingService through jumpToSDKPaymentFlow. Every other outcome ends the
     * pay process here.
     */
    private static void createOrder(final Activity activity, String orderID, final int amount) {
        JSONObject extendObj = new JSONObject();
        try {
            // The extend field carries the app id and the backend order id as one JSON string, so
            // the recharge order stays linked to the order that needs it. orderID may be empty, as
            // in the synchronous 5112 path.
            extendObj.put("nAppId", "" + SnailData.getInstance()
                    .getAppId());
            extendObj.put("cOrderId", orderID);
            String extend = extendObj.toString();
            // DataCache must already hold importParams and hostParams before this runs; they are
            // read here without checks.
            ImportParams params = DataCache.getInstance().importParams;
            // The same plain account is sent as both passport and retypePassport.
            String accountId = new SharedReader().getPlainAccount();
            RequestParams requestParams = new RequestParams();
            requestParams.put("accessId", params.accessId);
            requestParams.put("accessType", params.accessType);
            // The amount is placed into the product name through %d. For example, an amount of 30
            // inserts "30".
            requestParams.put("productName",
                    String.format("免商店游戏充值%d元", amount));
            requestParams.put("cardTypeId", "2580");
            requestParams.put("paymentId", "587");
            requestParams.put("iscaptch", "0");
            requestParams.put("amount", String.valueOf(amount));
            requestParams.put("gameId", params.gameId);
            requestParams.put("imprestDestination", "1");
            requestParams.put("areaId", "0");
            requestParams.put("passport", accountId);
            requestParams.put("retypePassport", accountId);
            requestParams.put("extend", extend);
            // The URL is built as hostImprest + "/app/" + accessId + "/" + accessType +
            // "/order/create". For example, host H, access id a and type t give
            // H/app/a/t/order/create.
            new AsyncHttpClient().post(String.format("%s/app/%s/%s/order/create",
                    DataCache.getInstance().hostParams.hostImprest, params.accessId,
                    params.accessType), requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            // Starts at -1, so a reply that cannot be decoded or has no msgcode is
                            // reported as -1. Once msgcode is parsed, a later failure reports that
                            // value instead. For example, msgcode 1 with "paymentParams" missing
                            // reports 1.
                            int code = -1;
                            try {
                                String result = new String(responseBody, "UTF-8");
                                JSONObject json = new JSONObject(result);
                                code = json.getInt("msgcode");
                                if (code == 1) {
                                    JSONObject paymentJson = json
                                            .getJSONObject("paymentParams");
                                    jumpToSDKPaymentFlow(activity, paymentJson);
                                    // Returns without calling finishPayProcess, because the
                                    // BillingService callback reports the outcome of this path.
                                    return;
                                } else {
                                    // A msgcode other than 1 shows the server's message as a
                                    // toast, then falls through to report that msgcode.
                                    SnailUtil.showToast(json.getString("message"));
                                }
                            } catch (Exception e) {
                                LogUtil.e("PAYMENT_ERROR", e.getMessage(), e);
                            }

                            MiscCallbackListener.finishPayProcess(code);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // Transport failure ends the pay process with -7, then shows a toast
                            // that includes the HTTP status code.
                            MiscCallbackListener.finishPayProcess(-7);
                            SnailUtil.showToast("下单失败" + statusCode);
                        }
                    });
        } catch (JSONException e) {
            // Only a JSONException raised while building the extend object reaches this catch. It
            // ends the pay process with -7.
            LogUtil.e(TAG, "下单流程出错", e);
            MiscCallbackListener.finishPayProcess(-7);
        }
    }

    private static void jumpToSDKPaymentFlow(
            final Activity activity, JSONObject paymentJson) throws Exception {
        PaymentParams paymentParams = new PaymentParams();

        // Copies eleven required string fields. A missing key throws JSONException back to
        // createOrder's handler, which reports the last parsed msgcode.
        paymentParams.sign = paymentJson.getString("sign");
        paymentParams.clientip = paymentJson.getString("clientip");
        paymentParams.orderno = paymentJson.getString("orderno");
        paymentParams.money = paymentJson.getString("money");
        paymentParams.aid = paymentJson.getString("aid");
        paymentParams.gameid = paymentJson.getString("gameid");
        paymentParams.ext = paymentJson.getString("ext");
        paymentParams.merchantid = paymentJson.getString("merchantid");
        paymentParams.mode = paymentJson.getString("mode");
        paymentParams.productname = paymentJson.getString("productname");
        paymentParams.backendurl = paymentJson.getString("backendurl");
        // account and tgt are explicitly set to null before the parameters are handed to
        // BillingService.
        paymentParams.account = null;
        paymentParams.tgt = null;
        BillingService.startPay(activity, paymentParams,
                new PaymentCallback() {
                    @Override
                    public void onPaymentCallback(int resultCode, String resultMessage) {
                        // Payment result 1 becomes 0 for finishPayProcess. Every other result
                        // becomes -2005, and the payment service's message is shown as a toast.
                        if (resultCode == 1) {
                            MiscCallbackListener
                                    .finishPayProcess(0);
                        } else {
                            MiscCallbackListener
                                    .finishPayProcess(-2005);
                            SnailUtil.showToast(resultMessage);
                            LogUtil.d("@CyroRel.", "1111payment-resultCode:"
                                    + resultCode);
                            LogUtil.d("@CyroRel.", "2222payment-resultMessage:"
                                    + resultMessage);
                        }
                    }
                });
    }

    /**
     * 获取公告列表
     *
     * @param listener
     */
    public static void getNoticeList(final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        // Sends the app id again as iAppId, in addition to the nAppId that SDKUtilRequestParams
        // already supplies.
        data.put("iAppId", SnailData.getInstance().getAppId() + "");
        LogUtil.d("GameSDKServerUtil", "getNoticeList request, iAppId is " + SnailData.getInstance().getAppId());
        client.get("http://api.game-store.example/store/platform/announcement/user/list/v1", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        LogUtil.d("GameSDKServerUtil", "getNoticeList result is " + new String(responseBody));

                        try {
                            String result = new String(responseBody, "UTF-8");
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            // On code 0 the notice cache is filled from "list". Any other code
                            // clears the cache, so stale notices never remain after a failed
                            // query. The listener receives the server code in both cases.
                            if (code == 0) {
                                // 解析公告列表
                                SnailNoticeCache.getInstance().initData(object.getJSONObject("list"));
                            } else {
                                SnailNoticeCache.getInstance().clearData();
                            }

                            listener.result(code);
                        } catch (Exception e) {
                            LogUtil.e("GameSDKServerUtil", e.getMessage(), e);
                            // Parse failures report -7 and transport failures report -16, as in
                            // getSmsCode.
                            listener.result(-7);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtil.e("GameSDKServerUtil", error.getMessage(), error);
                        listener.result(-16);
                    }
                });

    }

    /**
     * 获取公告数目
     *
     * @param listener
     */
    public static void getAnnouncementNum(final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        data.put("iAppId", SnailData.getInstance().getAppId() + "");
        LogUtil.d("GameSDKServerUtil", "getAnnouncementNum request, iAppId is " + SnailData.getInstance().getAppId());
        client.get("http://api.game-store.example/store/platform/announcement/user/num/v1", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        LogUtil.d("GameSDKServerUtil", "getAnnouncementNum result is "
                                + new String(responseBody));
                        try {
                            String result = new String(responseBody, "UTF-8");
                            JSONObject object = new JSONObject(result);
                            // The listener receives the count from "val" only on success. Every
                            // failure path, including parse and transport errors, reports 0, so
                            // the caller sees failure the same way as having no announcements.
                            if (object.getInt("code") == 0) {
                                int val = object.getInt("val");
                                listener.result(val);
                            } else {
                                listener.result(0);
                            }

                        } catch (Exception e) {
                            LogUtil.e("GameSDKServerUtil", e.getMessage(), e);
                            listener.result(0);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtil.e("GameSDKServerUtil", error.getMessage(), error);
                        listener.result(0);
                    }
                });
    }

    /**
     * 获取公告详情
     *
     * @param announcementId
     */
    public static void getAnnouncementDetail(String announcementId) {
        // Sends the announcement id with the identity parameters. The response is only logged; no
        // listener or cache receives it.
        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        data.put("nAnnouncementId", announcementId);
        LogUtil.d("GameSDKServerUtil", "getAnnouncementDetail request, nAnnouncementId is " + announcementId);
        client.get("http://api.game-store.example/store/platform/announcement/user/detail", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        LogUtil.d("GameSDKServerUtil", "getAnnouncementDetail result is "
                                + new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtil.e("GameSDKServerUtil", error.getMessage(), error);
                    }
                });

    }

    public static void queryConfig() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Uses plain RequestParams, so only the app id and platform id are sent, with no uid or
        // session.
        RequestParams data = new RequestParams();
        data.put("iAppId", SnailData.getInstance().getAppId() + "");
        data.put("iPlatformId", SdkServerUtil.getPlatformId());
        LogUtil.d("GameSDKServerUtil", "queryConfig data is " + data.toString());
        client.get("http://api.game-store.example/store/platform/sdk/config", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        LogUtil.d("GameSDKServerUtil", "config result is " + new String(responseBody));

                        try {
                            String result = new String(responseBody, "UTF-8");
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply is a table: "header" holds column names and each entry of
                            // "data" is a row. Each row is zipped into a map and stored through
                            // its own setConfigData call. For example, header ["k","v"] with data
                            // [["a","1"],["b","2"]] stores {k=a,v=1}, then {k=b,v=2}.
                            if (jsonObject.getInt("code") == 0) {
                                boolean val = Boolean.valueOf(jsonObject.getBoolean("val"));
                                if (val) {
                                    JSONObject list = jsonObject.getJSONObject("list");
                                    JSONArray keyArray = list.getJSONArray("header");
                                    JSONArray valueArray = list.getJSONArray("data");
                                    if (null != keyArray && null != valueArray) {
                                        for (int j = 0; j < valueArray.length(); j++) {
                                            Map<String, String> data = new HashMap<String, String>();
                                            for (int i = 0; i < keyArray.length(); i++) {
                                                // A row shorter than the header throws JSONException
                                                // here. That stops the loop, leaves the remaining
                                                // rows unstored, and skips the steps after the loop.
                                                data.put(keyArray.getString(i), valueArray.getJSONArray(j).getString(i));
                                            }
                                            SnailData.getInstance().setConfigData(data);
                                        }

                                        // These run only after every row has been stored, and only
                                        // when code is 0, val is true and all rows parsed.
                                        LogoutDataManager manager = new LogoutDataManager();
                                        manager.initData();
                                        SnailLog.needCollectError = SnailData.getInstance().isCollectErrorOpen();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // JSON errors are logged as warnings and any other exception as an
                            // error. Nothing is reported to a caller in either case.
                            LogUtil.w(TAG, e.getMessage());
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtil.e(TAG, error.getMessage(), error);
                    }
                });

    }

    public static void queryAppDetail() {
        AsyncHttpClient client = new AsyncHttpClient();
        int appid = SnailData.getInstance().getAppId();
        // The app id is split with integer division into path segments. For example, app id
        // 1234567 gives /1/1234/1234567/detail.json.
        String url = String.format("http://api.game-store.example/appSpace/0/%s/%s/%s/detail.json",
                appid / 1000000, appid / 1000, appid);
        LogUtil.d(TAG, "queryAppDetail data is " + url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                LogUtil.d(TAG, "AppDetail result is " + new String(responseBody));

                try {
                    String result = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject item = jsonObject.getJSONObject("item");
                        // optString returns an empty string when the key is missing, and
                        // Integer.parseInt then throws NumberFormatException. The generic catch
                        // logs it, and cSource is left unchanged.
                        String cSource = item.optString("cSource");
                        SnailData.getInstance().setcSource(Integer.parseInt(cSource));

                    }
                } catch (JSONException e) {
                    LogUtil.w(TAG, e.getMessage());
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                LogUtil.e(TAG, error.getMessage(), error);
            }
        });

    }

    /**
     * Asks the backend for the red-packet data tied to this purchase. On code 0, the item JSON is
     * stored in SnailData and passed on to build the share dialog. Other codes and failures are
     * only logged.
     */
    private static void createRed(final Activity activity, String activityId, String orderId) {
        AsyncHttpClient client = new AsyncHttpClient();
        SDKUtilRequestParams data = new SDKUtilRequestParams();
        data.put("iActivityId", activityId);
        data.put("nOrderId", orderId);
        LogUtil.d(TAG, "createRed request, iActivityId is " + activityId + ", nOrderId is " + orderId);
        client.post("http://api.game-store.example/store/platform/activity/user/redpacket/code", data,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String string = new String(responseBody, "UTF-8");
                            LogUtil.d(TAG, "createRed result is " + string);
                            JSONObject object = new JSONObject(string);
                            if (object.getInt("code") == 0) {
                                String itemString = object.getJSONObject("item").toString();
                                SnailData.getInstance().setRedPacket(itemString);
                                analyseRedPacketJson(activity, itemString);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "createdRed data error");
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtil.e(TAG, "creatRed onFailure");
                        LogUtil.e(TAG, error.getMessage(), error);
                    }
                });
    }

    /**
     * Parses a red-packet item string, builds the share info, and shows the share dialog, using
     * cached images when the background is already on disk. A missing key throws JSONException,
     * which shows a toast.
     */
    public static void analyseRedPacketJson(final Activity activity, final String itemString) {
        try {

            JSONObject object = new JSONObject(itemString);
            final String picUrl = object.getString("sharePic");
            final String fileSuffix = SnailTool.getImageSuffix(picUrl);
            LogUtil.d(TAG, "analyseRedPacketJson picUrlSuffix : " + fileSuffix);
            String shareTitle = object.getString("shareTitle");
            String shareUrl = object.getString("shareUrl");
            // totalNum and totalAmount are read as integers, then inserted as text into the HTML
            // description. For example, 3 and 10 produce "3" and "10" in the highlighted spans.
            String totalNum = object.getInt("totalNum") + "";
            String totalAmount = object.getInt("totalAmount") + "";
            final String desc = String.format("恭喜您获得 <font color=\"#E53333\">%s</font> 个红包，共 <big><font color=\"#E53333\"><strong>%s</strong></font></big><font color=\"#E53333\">元</font><br><small>分享后您自己也能领，可抵现金哦！</small>"
                    , totalNum, totalAmount);
            String content = object.getString("content");
            final String activityId = object.getString("activityId");
            String orderId = object.getString("orderId");
            String userId = object.getString("userId");
            final String iconUrl = object.getString("sharelogo");
            final String iconUrlSuffix = SnailTool.getImageSuffix(iconUrl);
            LogUtil.d(TAG, "analyseRedPacketJson iconUrlSuffix : " + iconUrlSuffix);
            final ShareInfo info = new ShareInfo();
            info.setTitle(shareTitle);
            info.setText(content);
            // Appends the query directly to shareUrl. For example, activityId 7, userId 42 and
            // orderId 99 give shareUrl?iActivityId=7&userId=42&orderId=99.
            StringBuilder builder = new StringBuilder(shareUrl);
            builder.append("?");
            builder.append("iActivityId=").append(activityId);
            builder.append("&");
            builder.append("userId=").append(userId);
            builder.append("&");
            builder.append("orderId=").append(orderId);
            LogUtil.d(TAG, "shareUrl: " + builder.toString());
            info.setUrl(builder.toString());
            info.setImageUrl(iconUrl);
            File cacheDir = activity.getCacheDir() ;
            cacheDir.mkdirs();
            // Files are named from the activity id and the URL's suffix. For example, activityId 7
            // with ".png" gives 7.png for the background and 7_icon.png for the icon.
            File bgFile = new File(cacheDir, activityId + fileSuffix);
            boolean needDownload = true;

            File iconFile = new File(cacheDir, activityId + "_icon" + iconUrlSuffix);
            // Both target files must resolve strictly inside the cache directory, so an activityId
            // or suffix that escapes it through separators or ".." is rejected. This check runs
            // before any file is read or downloaded, and a rejected item shows a toast instead of
            // the dialog.
            if (!isInsideDir(cacheDir, bgFile) || !isInsideDir(cacheDir, iconFile)) {
                LogUtil.w(TAG, "analyseRedPacketJson invalid activityId or image suffix");
                SnailUtil.showToast("无法解析资源");
                return;
            }
            // A cache hit is decided only by the background file. A missing icon file decodes to
            // null, and the share info then carries no bitmap.
            if (bgFile.exists()) {
                LogUtil.d(TAG, "createRed==bgFile is " + bgFile.getAbsolutePath());
                Bitmap bgBitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                LogUtil.d(TAG, "createRed==from cache");
                LogUtil.d(TAG, "createRed==iconFile is " + iconFile.getAbsolutePath());
                Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                LogUtil.d(TAG, "bg:" + bgBitmap.getByteCount());
                LogUtil.d(TAG, "icon:" + (iconBitmap != null ? iconBitmap.getByteCount() : 0));
                if (iconBitmap != null) {
                    info.setBitmap(iconBitmap);
                }
                new SnailShareRedDialog(activity, bgBitmap, itemString, info, desc).show();
                needDownload = false;
            } else {
                needDownload = true;
            }

            // Downloads run in sequence: the background download starts only inside the icon
            // callback. With an empty iconUrl, nothing is downloaded and no dialog appears.
            if (needDownload) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // 先下载分享图标，再下载背景图并显示红包对话框
                    ImageUtils.downloadPic(iconUrl, new DownLoadPicListener() {

                        // Download errors are ignored here. An icon error never starts the
                        // background download, so no dialog appears.
                        @Override
                        public void result(int code, String message) {
                        }

                        @Override
                        public void result(byte[] iconData) {
                            // An icon that is missing or cannot be decoded does not stop the flow.
                            // The background is still downloaded, and the share info keeps no
                            // bitmap.
                            if (iconData != null) {
                                Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);

                                if (iconBitmap != null) {
                                    info.setBitmap(iconBitmap);
                                    // Saved under activityId + "_icon" with the same suffix, which
                                    // is the name the cache-hit branch reads.
                                    ImageUtils.saveImageInCache(activity, iconBitmap, activityId + "_icon", iconUrlSuffix);
                                }

                            }
                            ImageUtils.downloadPic(picUrl, new DownLoadPicListener() {

                                @Override
                                public void result(byte[] picData) {
                                    if (null != picData) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
                                        if (null == bitmap) {
                                            SnailUtil.showToast("无法解析资源");
                                        } else {
                                            // The dialog appears only when the background was
                                            // saved to the cache, so a later call for the same
                                            // activity takes the cache-hit branch.
                                            if (ImageUtils.saveImageInCache(activity, bitmap, activityId, fileSuffix)) {
                                                new SnailShareRedDialog(activity, bitmap, itemString, info, desc).show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void result(int code, String message) {

                                }
                            });
                        }
                    });
                }

            }

        } catch (JSONException e) {
            LogUtil.w(TAG, e);
            SnailUtil.showToast("无法解析资源");
        }
    }

    /**
     * Resolves both paths canonically, which collapses ".." and follows symbolic links, then
     * requires the file to sit strictly below the directory. Appending the separator rejects the
     * directory itself and any sibling that only shares a prefix, such as /c/cache2/x against
     * /c/cache. An IOException while resolving returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
