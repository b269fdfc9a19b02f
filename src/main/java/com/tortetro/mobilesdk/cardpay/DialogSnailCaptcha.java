/*
 * Shows a modal captcha dialog for the card-pay flow. On construction it sizes its window to the
 * screen, inflates its layout and wires the close, image and confirm views. It then fetches a
 * captcha image through GetTorteTroCardCaptchaRequest while a progress dialog shows. Confirming a
 * non-empty entry hands the text to the callback and dismisses the dialog. Closing, a reply that
 * no captcha is needed, or a network error all go through cancelDismiss, which reports cancel
 * before dismissing. The callback sits in a static field, so every instance uses the one passed to
 * the most recently constructed dialog.
 */
package com.tortetro.mobilesdk.cardpay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

public class DialogSnailCaptcha extends Dialog {

    public static SnailCaptchaDialogCallback callback;

    private Button toPay;

    private EditText captcha;

    private ImageView captchaImg;

    private View closeButton;

    private TorteTroCardPayProgressDialog progressDialog;

    private TorteTroCardPay cardPay;

    public DialogSnailCaptcha(Activity context, TorteTroCardPay pay, SnailCaptchaDialogCallback callback) {
        super(context, SnailUtil.getResId(context, "SnailBuyActivity", "style"));

        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Landscape screens get 60% by 70% of the screen and portrait screens 90% by 50%. For
        // example, 1920x1080 gives 1152x756, while 1080x1920 gives 972x960.
        if (size.x > size.y) {
            lp.width = (int) (size.x * 0.6f);
            lp.height = (int) (size.y * 0.7f);
        } else {
            lp.width = (int) (size.x * 0.9f);
            lp.height = (int) (size.y * 0.5f);
        }
        LogUtil.d("TAG", "DialogSnailTicket width is " + lp.width + "" + "height is " + lp.height);
        getWindow().setAttributes(lp);
        // The layout must be set before initViews, because findViewById only finds views in the
        // inflated content.
        setContentView(SnailUtil.getLayoutId(context, "snail_captcha_dialog"));
        progressDialog = new TorteTroCardPayProgressDialog(context);

        // Back cannot close the dialog, so every exit goes through confirm or through
        // cancelDismiss.
        setCancelable(false);
        initViews();

        this.cardPay = pay;
        // This is assigned before requestCaptcha so that the fetch's failure paths, which call
        // cancelDismiss, reach this callback.
        DialogSnailCaptcha.callback = callback;
        requestCaptcha();
    }

    private void initViews() {

        toPay = (Button) findViewById(SnailUtil.getResId(getContext(), "snail_catpcha_dialog_validate", "id"));
        captcha = (EditText) findViewById(SnailUtil.getResId(getContext(), "snail_catpcha_dialog_captcha", "id"));
        captchaImg = (ImageView) findViewById(SnailUtil.getResId(getContext(), "snail_catpcha_dialog_captcha_view", "id"));
        closeButton = findViewById(SnailUtil.getResId(getContext(),"snail_captcha_dialog_close","id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDismiss();
            }
        });
        captchaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new image with the same RANDOM id and replaces the
                // one shown.
                requestCaptcha();
            }
        });
        toPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String captchaText = captcha.getText().toString();
                // An empty entry only shows a toast; the dialog stays open and the callback is not
                // called.
                if (TextUtils.isEmpty(captchaText)) {
                    SnailUtil.showToast("验证码不能为空！");
                    return;
                }
                callback.callback(captchaText);
                dismiss();
            }
        });
    }

    private void requestCaptcha() {
        progressDialog.show();
        GetTorteTroCardCaptchaRequest request = new GetTorteTroCardCaptchaRequest();
        request.hasCaptchaValue(new GetTorteTroCardCaptchaListener() {

            @Override
            public void hasCaptcha(Bitmap bitmap) {
                progressDialog.dismiss();
                captchaImg.setImageBitmap(bitmap);
            }

            @Override
            public void notCaptcha() {
                progressDialog.dismiss();
                SnailUtil.showToast("操作失败");
                cancelDismiss();
            }

            @Override
            public void getCaptchaError() {
                progressDialog.dismiss();
                SnailUtil.showToast("网络连接异常");
                cancelDismiss();
            }
        });
    }

    private void cancelDismiss(){
        callback.cancel();
        super.dismiss();
    }
}
