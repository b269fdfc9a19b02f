/*
 * Lets the user reset a password in two steps: ask for a verification code for an account, then
 * send that code together with a new password typed twice. Asking for a code hides the button and
 * starts the static TimerCountTask, whose ticks and finish come back through notifyUIRefresh and
 * notifyCountFinish. The timer and the last requested account are static, so a recreated fragment
 * still shows the running countdown and the account. onActivityCreated must attach the listener
 * before initViews reads the timer state. After a successful reset the fragment leaves through the
 * activity's back handling.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.sdkcore.changepwd.ChangePwd;
import com.tortetro.sdkcore.changepwd.reset.ResetPwdRequest;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TimerCountTask;

public class SnailRetrievePwdFragment extends SnailFragment implements TimerCountTask.OnTimerTaskListener {

    private static final String TAG = "SnailRetrievePwdFragment";
    private EditText edt_account;
    private EditText edt_checkCode;
    private EditText edt_newPwd;
    private EditText edt_pwdAgain;
    private Button btn_getCode;
    private TextView tvGetCodeTimer;
    private Button btn_ok;
    private View btn_back;
    /**
     * Shared by every instance, so a countdown started in one fragment keeps running when a new
     * fragment replaces it.
     */
    private static TimerCountTask timeCTask;
    /**
     * The %s is filled with the seconds left, both for the first text, for text restored on
     * recreation and for each tick.
     */
    private String timer_str = "%s秒后再获取";
    private ProgressDialog dialog;
    /**
     * Set only after a code is requested for a non-empty account, and put back into the account
     * field when the view is built again.
     */
    private static String accountSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        return inflater.inflate(
                getResLayoutID("snail_resetpwd_layout"), container,
                false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {

        LogUtil.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Created only once, so a new instance reuses a running countdown instead of starting
        // again from zero.
        if (timeCTask == null) {
            timeCTask = new TimerCountTask();
        }
        // Replaces the previous listener, so only the newest fragment gets the ticks.
        timeCTask.setTimeTaskListener(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        timeCTask.setTimeTaskListener(null);
        super.onDestroy();
    }

    private void initViews() {
        edt_account = (EditText) getResView("snail_resetpwd_account");
        if (!TextUtils.isEmpty(accountSave)) {
            edt_account.setText(accountSave);
        }

        edt_checkCode = (EditText) getResView("snail_resetpwd_checkcode");
        edt_newPwd = (EditText) getResView("snail_resetpwd_pwd");
        edt_pwdAgain = (EditText) getResView("snail_resetpwd_pwdagain");

        btn_getCode = (Button) getResView("snail_resetpwd_getcode");
        tvGetCodeTimer = (TextView) getResView("snail_resetpwd_getcode_timer");
        btn_getCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String account = edt_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    SnailUtil.showToast("账号不能为空！");
                    return;
                }
                // Saved before the request so a recreated fragment still knows the account.
                accountSave = account;
                // The countdown starts before the server answers; with a timeout of 60 the label
                // first reads the pattern filled with 60.
                btn_getCode.setVisibility(View.GONE);
                tvGetCodeTimer.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
                tvGetCodeTimer.setVisibility(View.VISIBLE);
                timeCTask.isRun = true;
                timeCTask.startTimer(SnailData.getInstance().getSmsTimeout());
                new ChangePwd().queryPassPortMobile(account, new ResetPwdListener() {

                    @Override
                    public void result(int errorCode) {
                        // On any non-zero code the button comes back, and isRun and sTimeLeft are
                        // cleared so the restore check below will not hide it again.
                        if (errorCode != 0) {
                            enableGetCodeBtn();
                            timeCTask.isRun = false;
                            timeCTask.sTimeLeft = 0;
                        }
                    }
                });
            }
        });

        // Both conditions are needed: a timer left at, say, 37 seconds with isRun false leaves the
        // button visible.
        if (timeCTask.sTimeLeft > 0 && timeCTask.isRun) {
            btn_getCode.setVisibility(View.GONE);
            tvGetCodeTimer.setVisibility(View.VISIBLE);
            tvGetCodeTimer.setText(String.format(timer_str, timeCTask.sTimeLeft));
        }
        btn_ok = (Button) getResView("snail_resetpwd_ok");
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The fields are checked in screen order, and each click stops at the first empty
                // one with its own toast.
                String account = edt_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    SnailUtil.showToast("账号不能为空！");
                    return;
                }

                String code = edt_checkCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    SnailUtil.showToast("验证码不能为空！");
                    return;
                }
                String pwd = edt_newPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    SnailUtil.showToast("用户名密码不能为空");
                    return;
                }
                String pwdAgain = edt_pwdAgain.getText().toString();
                if (TextUtils.isEmpty(pwdAgain)) {
                    SnailUtil.showToast("用户名密码不能为空");
                    return;
                }

                // Equality is checked before format, so two different passwords get the mismatch
                // toast even if neither is valid.
                if (pwd.equals(pwdAgain)) {

                    if (!isPasswordValid(pwd)) {
                        SnailUtil.showToast(getResString("snail_pass_format"));
                    } else {
                        showDialog();

                        // The dialog stays up until this callback runs.
                        new ResetPwdRequest().resetPassword(account, code, pwd, new ResetPwdListener() {

                            @Override
                            public void result(int errorCode) {
                                // Dismissed for every result; a non-zero code does nothing else
                                // here.
                                cancelDialog();
                                LogUtil.d("TAG", "resetpwd code is " + errorCode);
                                if (0 == errorCode) {
                                    SnailUtil.showToast("密码已经重置，请用新密码登录！");
                                    // Clearing isRun keeps a later instance from restoring the old
                                    // countdown.
                                    timeCTask.isRun = false;
                                    mActivity.onBackPressed();
                                }
                            }
                        });
                    }
                } else {
                    SnailUtil.showToast("两次密码不一致");
                }
            }
        });
        btn_back = getResView("back_btn");
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }


    /**
     * Needs 8 to 16 characters with at least one digit and one ASCII letter: "abc12345" passes,
     * "abcdefgh" fails for lack of a digit, "a1" fails on length.
     */
    private boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 8 &&
                password.length() <= 16 && password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$");
    }

    /**
     * Each call creates a new dialog; the field holds only the latest, which is the one
     * cancelDialog dismisses.
     */
    private void showDialog() {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在通信...");
        dialog.show();
    }

    private void cancelDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by the failed code request and the end of the countdown.
     */
    private void enableGetCodeBtn() {
        btn_getCode.setVisibility(View.VISIBLE);
        tvGetCodeTimer.setVisibility(View.GONE);
    }

    @Override
    public void notifyUIRefresh(int sTimeLeft, String tag) {

        tvGetCodeTimer.setText(String.format(timer_str, sTimeLeft));
    }

    @Override
    public void notifyCountFinish(String tag) {

        enableGetCodeBtn();
    }
}
