/*
 * Starts the third-party payment chosen by the platform id in DataCache and turns each SDK's
 * answer into the cashier result. startPay reads the order data prepared in
 * DataCache.orderPaymentParams and hands it to the WeChat, Alipay, UnionPay or PayPal SDK, or
 * moves BillingActivity to another page. UnionPay and PayPal answer through onActivityResult,
 * which depends on the platformId that startPay sets. Alipay answers on a worker thread that posts
 * to mHandler. The UnionPay and Alipay paths write DataCache.resultCode and resultMessage, call
 * setPaymentCallback and finish the activity.
 */
package com.cyrorel.cashier.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.alipay.PayResult;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentConst;
import com.cyrorel.cashier.net.session.PaymentCommonVerifySession;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.snialbilling.paypal.PayPalResult;
import com.snialbilling.paypal.PayPalSDKHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方支付辅助类
 */
public class ThirdPaymentHelper {
    /**
     * Set by startPay and read by onActivityResult to pick the SDK whose result is coming back. It
     * stays 0 until startPay runs.
     */
    private int platformId;

    private Activity mActivity;

    public ThirdPaymentHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Platform ids with no case start nothing. savedInstanceState is only passed on in the
     * page-switching case.
     */
    public void startPay(Bundle savedInstanceState) {

        platformId = DataCache.getInstance().getPaymentParams().platformid;
        switch (platformId) {

            // 微信
            case 2003:
            case 2013:
                wxpayApp();
                break;

            // 支付宝
            case 2002:
                alipayApp();
                break;


            // 银联
            case 2005:
            case 2031: {
                upompApp();
                break;
            }

            // 需要用户在页面中继续操作的支付方式
            case 2019:
            case 2029: {
                ((BillingActivity)mActivity).setPage(6, savedInstanceState);
                break;
            }

            case 2036:
                goPayPal();
                break;
        }
    }

    /**
     * The PayPal settings are read as a JSON object from DataCache.webPayUrl. A missing mode means
     * sandbox, and any mode other than "sandbox" means live. A missing clientId or currency is
     * passed as null. Malformed JSON only prints a stack trace, and no PayPal flow starts.
     */
    private void goPayPal() {
        try {
            String paypalParams = DataCache.getInstance().webPayUrl;

            JSONObject jsonObject = new JSONObject(paypalParams);

            boolean sandbox = jsonObject.has("mode")?jsonObject.getString("mode").equals("sandbox"):true;
            String clientId = jsonObject.has("clientId")?jsonObject.getString("clientId"):null;
            String currency = jsonObject.has("currency")?jsonObject.getString("currency"):null;

            PayPalSDKHelper.doPayPalPay(mActivity,sandbox,clientId, DataCache.getInstance().paymentParams.productname
                    , DataCache.getInstance().paymentParams.money,currency, DataCache.getInstance().paymentParams.orderno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow startPay on the same instance, because the branch is chosen from platformId.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 银联支付
        if (PaymentConst.isUPOMP(platformId)) {
            // Without extras, the method returns without recording a result or finishing the
            // activity.
            if(data==null || data.getExtras()==null){
                return;
            }

            String msg = null;
            // code stays 0 for every outcome except success. An unrecognised pay_result keeps 0
            // and gets an empty message.
            int code = 0;

			/*
			 * 支付控件返回字符串:success、fail、cancel
			 *      success 支付成功
			 *      fail    支付失败
			 *      cancel  用户取消了支付
			 */
            String payResult = data.getExtras().getString("pay_result");
            if(TextUtils.isEmpty(payResult)){
                msg = ResUtil.getString("snailcashier_payment_result_fail");
            }else{
                if (payResult.equalsIgnoreCase("success")) {
                    msg = ResUtil.getString("snailcashier_payment_result_ok");
                    code = 1;
                }else if (payResult.equalsIgnoreCase("fail")) {
                    msg = ResUtil.getString("snailcashier_payment_result_fail");
                }else if (payResult.equalsIgnoreCase("cancel")) {
                    msg = ResUtil.getString("snailcashier_payment_result_cancel");
                }else{
                    msg = "";
                }
            }

            // The result is stored in DataCache before the callback is called and before the
            // activity finishes.
            DataCache.getInstance().resultCode = code;
            DataCache.getInstance().resultMessage = msg;
            DataCache.getInstance().setPaymentCallback("ThirdPaymentHelper.onActivityResult()", code, msg);
            mActivity.finish();

        } else if (PaymentConst.isPayPal(platformId)) {
            if(data==null || data.getExtras()==null){
                return;
            }
            PayPalResult payPalResult = PayPalSDKHelper.handleActivityResult( requestCode,  resultCode,  data);
            // Only RESULT_OK leads to server verification, and the nonce is also kept on the
            // payment params. Any other outcome is only logged, and the activity stays open.
            if(payPalResult.getResultCode()==Activity.RESULT_OK){
                String paymentMethodNonce = payPalResult.getPaymentMethodNonce();
                DataCache.getInstance().getPaymentParams().paymentMethodNonce = paymentMethodNonce;
                paymentVerify(paymentMethodNonce);
            }else{
                LogUtil.i("@CyroRel.", "payPalResult.getErrorMessage() = "+payPalResult.getErrorMessage());
            }
        }
    }

    /**
     * Sends the nonce to the server through PaymentCommonVerifySession. The activity finishes when
     * the response arrives, whatever it holds, and the loading dialog dismisses itself.
     */
    private void paymentVerify(String paymentMethodNonce){
        HttpApp httpApp = new HttpApp(mActivity);
        httpApp.setDialogAutoDismiss(true);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                String data = (String) httpResult.getHttpSession().getResponseData();
                T.sandboxShow(mActivity,data);
                mActivity.finish();
            }
        });

        httpApp.request(new PaymentCommonVerifySession(paymentMethodNonce));

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this helper, and that thread must have one. It receives the Map that alipayApp's
     * worker thread gets from payV2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            String memo = payResult.getMemo();
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                DataCache.getInstance().resultCode = 1;
                DataCache.getInstance().resultMessage = ResUtil.getString("snailcashier_payment_result_ok");
            } else {
                T.shortShow(mActivity,memo);
                DataCache.getInstance().resultCode = 0;
                DataCache.getInstance().resultMessage = memo;
            }
            // On this path the activity finishes before the callback runs.
            mActivity.finish();
            DataCache.getInstance().setPaymentCallback("ThirdPaymentHelper.onActivityResult()", DataCache.getInstance().resultCode, DataCache.getInstance().resultMessage);

        }

    };

    /**
     * Checks by reflection that the Alipay SDK class is present, so a build without it shows a
     * message instead of crashing.
     */
    public void alipayApp(){

        boolean classExist = true;
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
        } catch (Exception e) {
            e.printStackTrace();
            classExist = false;
        }

        if(!classExist){
            T.shortShow(mActivity,"支付宝Library工程没有导入");
            return;
        }

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // back through mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String data = null;
                try {
                    // The order string comes from the "source" field. If that field is missing or
                    // the JSON is bad, data stays null, nothing further happens and the activity
                    // stays open.
                    data=new JSONObject(DataCache.getInstance().orderPaymentParams).getString("source");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(data!=null){
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(data, true);
                    LogUtil.i("@CyroRel.AliPay", "version: " + alipay.getVersion());
                        Message msg = new Message();
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public void upompApp(){
        boolean classExist = true;
        try {
            Class.forName("com.unionpay.UPPayAssistEx");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            classExist = false;
        }

        if(!classExist){
            T.shortShow(mActivity,"银联Library工程没有导入");
            return;
        }

        // The transaction number comes from the "tn" field, and without it no UnionPay flow
        // starts. The last argument picks the UnionPay environment from isYLSandbox. The outcome
        // arrives later in onActivityResult.
        try {
            JSONObject orderParams = new JSONObject(DataCache.getInstance().orderPaymentParams);
            if(orderParams.has("tn")){
                String tn = orderParams.getString("tn");
                UPPayAssistEx.startPay(mActivity, null, null, tn, DataCache.getInstance().isYLSandbox?"01":"00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void wxpayApp(){
        boolean classExist = true;
        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            classExist = false;
        }

        if(!classExist){
            T.shortShow(mActivity,"微信支付工程没有导入");
            return;
        }

        String payData = DataCache.getInstance().orderPaymentParams;

        PayReq request = new PayReq();
        // Parsing stops at the first missing field and keeps the values already set, and the code
        // below still runs.
        try {
            JSONObject orderInfo = new JSONObject(payData);
            request.appId = orderInfo.getString("appid");
            request.partnerId = orderInfo.getString("partnerid");
            request.prepayId = orderInfo.getString("prepayid");
            request.nonceStr = orderInfo.getString("noncestr");
            request.timeStamp = orderInfo.getString("timestamp");
            request.packageValue = "Sign=WXPay";
            request.sign = orderInfo.getString("sign");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The request's app id is registered with the WeChat API before any request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, request.appId);
        api.registerApp(request.appId);

        // 判断是否安装了微信
        if (!api.isWXAppInstalled()) {
            T.shortShow(mActivity, "您尚未安装微信，请安装后再试");

            // 判断微信版本是否支持API
        } else if (!api.isWXAppSupportAPI()) {
            T.shortShow(mActivity, "您的微信版本过低，请升级微信后再试");

            // 跳转到发送消息界面
        } else {
            // The activity finishes right after sending, so this class does not handle the WeChat
            // payment result.
            api.sendReq(request);
            mActivity.finish();
        }

    }

    private void finishActivity() {}
}
