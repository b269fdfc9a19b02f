/*
 * Runs the game-card pay screen. It reads a TorteTroCardPay from its arguments and collects the
 * card number and password. It then asks GetTorteTroCardCaptchaRequest whether a captcha is
 * needed: if so, it opens DialogSnailCaptcha and pays once the user confirms; if not, it pays
 * right away. requestPay posts through TorteTroCardPayRequest and, on success, notifies the
 * static listener and finishes the host activity. A failed payment only hides the progress dialog,
 * because the request class already shows a toast.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.open.OnTorteTroCardPayListener;
import com.tortetro.sdkcore.util.SnailUtil;

public class TorteTroCardPayFragment extends SnailFragment {
    public static final String SNAIL_GAME_CARD_PAY = "gameCardPay";
    private static final String TAG = "TorteTroCardPayFragment";

    /**
     * This is set outside this class and must be non-null by the time a payment succeeds, since
     * paySuccess calls it directly.
     */
    public static OnTorteTroCardPayListener listener;

    private Button toPayButton;

    private View backButton;

    private EditText cardNoInput;

    private EditText passwordInput;

    private TorteTroCardPay cardPay;

    private TorteTroCardPayProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getResLayoutID("snail_game_card_pay_fragment"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a TorteTroCardPay under SNAIL_GAME_CARD_PAY; area and role come
        // only from there.
        cardPay = getArguments().getParcelable(SNAIL_GAME_CARD_PAY);
        progressDialog = new TorteTroCardPayProgressDialog(mActivity);
        initViews();
    }

    private void initViews() {
        cardNoInput = (EditText) getResView("snail_game_card_no_input");
        passwordInput = (EditText) getResView("snail_game_card_password_input");
        toPayButton = (Button) getResView("snail_game_card_topay");
        toPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cardNo = cardNoInput.getText().toString();
                final String password = passwordInput.getText().toString();
                // Only emptiness is checked here. The card length rule runs later in requestPay,
                // after the captcha round trip.
                if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(password)) {
                    SnailUtil.showToast("卡号或密码不能为空");
                    return;
                }
                progressDialog.show();
                GetTorteTroCardCaptchaRequest request = new GetTorteTroCardCaptchaRequest();
                request.hasCaptchaValue(new GetTorteTroCardCaptchaListener() {

                    @Override
                    public void hasCaptcha(Bitmap bitmap) {
                        progressDialog.dismiss();
                        // These values are stored before the dialog opens, but requestPay reads
                        // both inputs again, so edits made while the dialog is up are what get
                        // sent.
                        cardPay.setCardNo(cardNo);
                        cardPay.setCardPassword(password);
                        DialogSnailCaptcha dialog = new DialogSnailCaptcha(mActivity, cardPay, new SnailCaptchaDialogCallback() {

                            @Override
                            public void callback(String captchaValue) {
                                cardPay.setCaptcha(captchaValue);
                                requestPay();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void notCaptcha() {
                        progressDialog.dismiss();
                        // Without a captcha, the captcha field of cardPay keeps whatever it held
                        // before, which is null unless set earlier.
                        requestPay();
                    }

                    @Override
                    public void getCaptchaError() {
                        progressDialog.dismiss();
                        SnailUtil.showToast("网络连接异常");
                    }
                });
            }
        });

        backButton = getResView("back_btn");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void requestPay() {
        String cardNo = cardNoInput.getText().toString();
        String cardPassword = passwordInput.getText().toString();
        cardPay.setCardNo(cardNo);
        cardPay.setCardPassword(cardPassword);
        // Exactly 16 characters are required. A 15-character number shows a toast and sends no
        // request, even if a captcha was already entered.
        if (cardNo.length() != 16) {
            SnailUtil.showToast("卡号位数不正确");
            return;
        }
        progressDialog.show();
        TorteTroCardPayRequest request = new TorteTroCardPayRequest();
        request.torteTroCardPay(cardPay, new TorteTroCardPayListener() {
            @Override
            public void paySuccess() {
                progressDialog.dismiss();
                SnailUtil.showToast("支付成功");
                listener.paySuccess();
                mActivity.finish();
            }

            @Override
            public void payFailed(int errorCode) {
                progressDialog.dismiss();
            }
        });
    }
}
