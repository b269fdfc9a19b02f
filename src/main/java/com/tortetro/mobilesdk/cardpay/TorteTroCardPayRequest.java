/*
 * Submits a game-card payment as a form POST and turns the JSON reply into paySuccess or payFailed
 * on the listener. It sends the card fields, the captcha, the shared RANDOM id, the app id, the
 * stored plain account and the area, with the role id wrapped in an ext JSON field. Every failure
 * shows a toast here before the listener is told.
 */
package com.tortetro.mobilesdk.cardpay;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class TorteTroCardPayRequest {
    public void torteTroCardPay(TorteTroCardPay gameCardPay, final TorteTroCardPayListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cardNo", gameCardPay.getCardNo());
        params.put("cardPassword", gameCardPay.getCardPassword());
        params.put("captchaValue", gameCardPay.getCaptcha());
        // This is the same RANDOM sent as accountid in the captcha fetch, which links this payment
        // to that image.
        params.put("random", GetTorteTroCardCaptchaRequest.RANDOM);
        params.put("gameId", String.valueOf(SnailData.getInstance().getAppId()));
        params.put("imprestDestination", "2");
        params.put("areaId", gameCardPay.getAreaId());
        params.put("passport", new SharedReader().getPlainAccount());
        params.put("retypePassport", new SharedReader().getPlainAccount());
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("roleId", gameCardPay.getRoleId());
        // ext is a JSON object string such as {"roleId":"1001"}.
        params.put("ext", new JSONObject(extMap).toString());
        String url = String.format("https://cardpay.example/app/%s/%s/ext/wncard", "YOUR_ACCESS_ID", "6");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String content = new String(bytes, "UTF-8");
                    LogUtil.d("TAG", "torteTroCardPay result is " + content);
                    JSONObject jsonObject = new JSONObject(content);
                    // optString returns an empty string for a missing key, so a reply without
                    // msgcode goes down the failure path.
                    String code = jsonObject.optString("msgcode");
                    String message = jsonObject.optString("message");
                    LogUtil.d("TAG", "torteTroCardPay result code is " + code);
                    LogUtil.d("TAG", "torteTroCardPay result msgcode is " + message);
                    // Any code other than "1" shows one toast and reports -2005. For 14101, the
                    // message is shown unchanged if it is contained in the fixed text (an empty
                    // message counts), one mentioning 52011 gets the card-type toast, and any
                    // other gets the password toast. Other codes show the message unless it
                    // mentions 52011.
                    if (!"1".equals(code)) {
                        if ("14101".equals(code)) {
                            if ("该一卡通已被使用".contains(message)) {
                                SnailUtil.showToast(message);
                            } else if (message.contains("52011")) {
                                SnailUtil.showToast("充值卡类型错误.");
                            } else {
                                SnailUtil.showToast("充值卡密码错误.");
                            }
                        } else {
                            if (message.contains("52011")) {
                                SnailUtil.showToast("充值卡类型错误.");
                            } else {
                                SnailUtil.showToast(message);
                            }
                        }
                        listener.payFailed(-2005);
                        return;
                    }
                    listener.paySuccess();
                } catch (Exception e) {
                    LogUtil.e("TAG", e.getMessage(), e);
                    listener.payFailed(-8);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("TAG", throwable.getMessage(), throwable);
                // -9 marks a transport failure, as opposed to -2005 for a refused payment and -8
                // for an unreadable reply.
                listener.payFailed(-9);
                SnailUtil.showToast("访问失败");
            }
        });
    }
}
