/*
 * Asks the card-pay server whether this process needs a captcha and, if so, returns the image. A
 * single GET carries the process-wide RANDOM id plus a fixed access id and type. The response
 * headers choose between the listener's hasCaptcha and notCaptcha, and a transport failure goes to
 * getCaptchaError.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.apache.http.Header;

public class GetTorteTroCardCaptchaRequest {

    private static final String ACCESSID = "YOUR_ACCESS_ID";
    private static final String ACCESSTYPE = "6";

    /**
     * This is generated once when the class loads. It is reused for every captcha fetch and,
     * through TorteTroCardPayRequest, for the pay request, which ties a typed captcha to the
     * image that was served.
     */
    public static String RANDOM =  UUID.randomUUID().toString();

    public void hasCaptchaValue(final GetTorteTroCardCaptchaListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("accountid", RANDOM);
        params.put("asid", ACCESSID);
        params.put("asty", ACCESSTYPE);
        client.get("https://cardpay.example/Captcha.jpg", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // a header show_<id>_<type> with value "1" means no captcha is required
                String show = String.format("show_%s_%s", ACCESSID, ACCESSTYPE);
                boolean hasCaptcha = true;
                // Only the first header with a matching name counts. The value "1" means no
                // captcha; any other value keeps hasCaptcha true; if the header is absent, a
                // captcha is assumed.
                for (Header head : headers) {
                    if (show.equals(head.getName())) {
                        if ("1".equals(head.getValue())) {
                            hasCaptcha = false;
                            break;
                        } else {
                            break;
                        }
                    }
                }
                if (hasCaptcha) {
                    listener.hasCaptcha(bytesToBitmap(binaryData));
                } else {
                    listener.notCaptcha();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("TAG", throwable.getMessage(), throwable);
                listener.getCaptchaError();
                SnailUtil.showToast("访问失败");
            }
        });
    }

    //byte[] to Bitmap
    private static Bitmap bytesToBitmap(byte[] b) {
        // An empty body yields null without decoding. BitmapFactory also returns null for bytes it
        // cannot decode, so hasCaptcha may receive null.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

}
