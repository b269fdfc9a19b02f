/*
 * Runs the first login screen, which offers one-key login, a link to the account/password form,
 * password recovery and the user terms. One-key and common login both stay blocked until the terms
 * checkbox is ticked. One-key login first asks for the SEND_SMS permission and starts the login
 * only after it is granted. The login outcome arrives through result(), which logs the elapsed
 * time, clears ResponseData and picks the next screen. Two one-key failures in a row also lead to
 * the login form, counted in a static field that outlives this fragment instance.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.mobilesdk.login.SnailProtocolFragment;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.login.ResponseData;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.sms.SnailSms;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.utils.PermissionRequest;

public class SnailFragmentLaunch extends SnailFragment implements AlbeDexListener {
    private static final String TAG = "SnailFragmentLaunch";

    /**
     * Static, so one-key failures add up across instances of this screen until addOneKeyFailed
     * resets the count.
     */
    private static int oneKeyFailedCount;
    private View launchBack;
    private TextView termsText;
    private TextView appStoreText;
    private Button oneKeyLoginBtn;
    private TextView commonLoginBtn;
    private TextView forgetPwdButton;

    private CheckBox termsCheckbox;
    private SpannableString spannableString;

    /**
     * Counts taps on the store text; it returns to 0 each time it reaches 4.
     */
    private int clickCount = 0;
    private boolean isFirst = true;
    private PermissionRequest permissionRequest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d(TAG,"onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG,"onCreateView");
        View vLoginView = inflater.inflate(getResLayoutID("snail_launch_layout"), container, false);
        return vLoginView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        appStoreText = (TextView) getResView("app_store_text");
        oneKeyLoginBtn = (Button) getResView("onekey_login_btn");
        commonLoginBtn = (TextView) getResView("common_login_btn");
        forgetPwdButton = (TextView) getResView("forgetpwd_button");
        commonLoginBtn.setText(Html.fromHtml("<u>" + getResString("snail_common_login") + "</u>"));
        forgetPwdButton.setText(Html.fromHtml("<u>" + getResString("snail_forgotpwd") + "</u>"));
        termsText = (TextView) getResView("terms_text");
        termsCheckbox = (CheckBox) getResView("terms_checkbox");
        // Tapping the agreement label flips the checkbox, so the label works like part of the
        // checkbox.
        getResView("snail_agree_text").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsCheckbox != null) {
                    if (termsCheckbox.isChecked()) {
                        termsCheckbox.setChecked(false);
                    } else {
                        termsCheckbox.setChecked(true);
                    }
                }
            }
        });
        launchBack = getResView("back_btn");
        termsText.setText(Html.fromHtml("<u>"+getResString("snail_terms")+"</u>"));
        // Highlight the first character of the store text
        spannableString = new SpannableString(appStoreText.getText());
        // The span covers index 0 to 1, so the store text must hold at least one character or
        // setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResColor("title_background")),0,1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appStoreText.setText(spannableString);
        appStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Every fourth tap shows the fixed toast text and starts the count again, so taps
                // 4, 8, 12 and so on show it.
                if(clickCount==4){
                    SnailUtil.showToast("3.2.8: 15");
                    clickCount=0;
                }

            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.setCurrentFragment(SnailProtocolFragment.class);
            }
        });

        oneKeyLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both login buttons check the same checkbox; if it is unticked, only a toast
                // asking the user to accept the terms appears.
                if (termsCheckbox.isChecked()) {
                    // Kept in a field so onRequestPermissionsResult can pass the system's answer
                    // back to this same request.
                    permissionRequest = new PermissionRequest(mActivity);
                    permissionRequest.startRequest(Manifest.permission.SEND_SMS,
                            10000, new PermissionRequest.Callback() {
                                @Override
                                public void onCallback(boolean success) {
                                    // If permission is denied, nothing happens and the user stays
                                    // on this screen.
                                    if (success) {
                                        AlbeDexProgressDialog dialog = new AlbeDexProgressDialog(mActivity);
                                        dialog.quickLogin(SnailFragmentLaunch.this);
                                    }
                                }
                            });
                } else {
                    SnailUtil.showToast("请先阅读并同意用户协议");
                }
            }
        });
        commonLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (termsCheckbox.isChecked()) {
                    goToLoginFragment();
                } else {
                    SnailUtil.showToast("请先阅读并同意用户协议");
                }
            }
        });

        launchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mActivity.setCurrentFragment(SnailRetrievePwdFragment.class);
            }
        });

    }

    private void goToLoginFragment() {
        goToLoginFragment(null);
    }

    private void goToLoginFragment(Bundle bundle) {
        mActivity.setCurrentFragment(SnailFragmentLogin.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A single one-key failure does nothing visible. For example, the first failure raises the
     * count to 1 and the user stays here. The second raises it to 2, which is greater than 1, so
     * the count returns to 0 and the login form opens.
     */
    private void addOneKeyFailed() {
        oneKeyFailedCount++;
        if (oneKeyFailedCount > 1) {
            oneKeyFailedCount = 0;
            goToLoginFragment();
        }
    }

    @Override
    public void result(int code, int errCode) {
        // A start time of 0 means no timed attempt is pending. Otherwise the elapsed milliseconds
        // are reported once and the time is reset, so a later result cannot report the same
        // attempt again.
        if (SnailLog.loginStartTime != 0) {
            long second = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(mActivity, second, 0);
            SnailLog.loginStartTime = 0;
        }
        // Clears the shared response data before any branch runs, so the next screen does not see
        // data left from this attempt.
        ResponseData.getInstance().clearData();
        switch (errCode) {
            case 0:
                // With errCode 0, codes -19 and -21 open the login form right away, while -4 and
                // -15 only add to the failure count. Any other code leaves the user on this
                // screen.
                if (code == -19 || code == -21) {
                    goToLoginFragment();
                } else if(code == -4 || code == -15){
                    addOneKeyFailed();
                }
                break;
            case 1:
                goToLoginFragment();
                break;
            case 2:
                break;
            case 3:
                mActivity.setCurrentFragment(SnailFragmentChooseRole.class);
                break;

            // -1 closes the whole hosting activity instead of switching fragments.
            case -1:
                mActivity.finish();
                break;
            case 5:

            default:
                break;
        }

    }

    @Override
    protected void snailFragmentBackPressed() {
        super.snailFragmentBackPressed();
        // After the normal back handling, the login process is ended with code -2.
        MiscCallbackListener.finishLoginProcess(-2);
    }

    @Override
    public void onDestroy() {
        // Unregisters the SMS receiver when the screen is destroyed, whether or not a one-key
        // login was started.
        SnailSms.unRegLoginSmsReceiver();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field is null until the one-key button has been pressed with the terms accepted;
        // before that, permission results are ignored here.
        if(permissionRequest != null) {
            permissionRequest.onResponse(requestCode, permissions, grantResults);
        }
    }
}
