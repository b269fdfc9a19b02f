/*
 * Password-change screen for the account whose alias it shows. When the account came from random
 * registration and a password is stored locally, the old-password field is hidden and the stored
 * password is sent as the old one. Otherwise the typed old password is sent as its upper-case MD5.
 * The new password is validated before a ChangePwdRequest is sent, with this fragment as the
 * callback. end closes the progress dialog, and forwardTo also clears the random-registration flag
 * and leaves the screen.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.changepwd.change.ChangePwdRequest;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.MD5;
import com.tortetro.sdkcore.util.SnailUtil;

/**
 * Implements LoginCallbackListener so that ChangePwdRequest can report back to this fragment
 * through end and forwardTo.
 */
public class AccountFragment extends Fragment implements LoginCallbackListener {

    private View view;

    /**
     * Set in onAttach, which the framework calls before onCreateView; resource lookups in initView
     * depend on it.
     */
    private Activity activity;

    private String newPass = "";

    private String text;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);

    }

    /**
     * Holds the most recent progress dialog and is replaced on each accepted submit; it stays null
     * until the first request is sent.
     */
    private ProgressDialog sProgressDialog;
    /**
     * Fixed once in initView; it picks both the field's visibility and which old password the
     * submit handler sends.
     */
    private boolean noNeedOldPwd;

    private EditText oldPwd, newPwd, newPwdAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is looked up by name at runtime through SnailUtil rather than through a
        // generated R constant.
        view = inflater.inflate(
                SnailUtil.getLayoutId(activity, "snail_changepwd_account_frame"), container,
                false);

        initView();

        return view;
    }

    private void initView() {

        TextView accountName = (TextView) view.findViewById(SnailUtil.getResId(activity, "account_textview", "id"));

        accountName.setText(new SharedReader().getShowAlias());

        oldPwd = (EditText) view.findViewById(SnailUtil.getResId(activity, "snail_user_center_pwd_input_old", "id"));
        newPwd = (EditText) view.findViewById(SnailUtil.getResId(activity, "snail_user_center_pwd_input_new", "id"));
        newPwdAgain = (EditText) view.findViewById(SnailUtil.getResId(activity, "snail_user_center_pwd_input_new_again", "id"));

        //如果是前端输出的注册会登陆过一次则这里去掉旧密码框
        SharedReader reader = new SharedReader();
        String pwd = reader.getPassword();

        // Both conditions must hold: a random-registration flag alone, without a stored password,
        // still asks the user for the old password.
        noNeedOldPwd = reader.getBoolAboutRandomReg() && !TextUtils.isEmpty(pwd);

        if (noNeedOldPwd) {
            oldPwd.setVisibility(View.GONE);
        } else {
            oldPwd.setVisibility(View.VISIBLE);
        }

        Button submit = (Button) view.findViewById(SnailUtil.getResId(activity, "snail_submit", "id"));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String npwd = newPwd.getText().toString();
                String repwd = newPwdAgain.getText().toString();

                // Checks run in order: format first, then the repeat match, and then, only when
                // the old password is typed, whether the new password differs from it.
                if (!isPasswordValid(npwd)) {
                    SnailUtil.showToast(getString(SnailUtil.getResId(activity,
                            "snail_pass_format", "string")));
                } else if (!npwd.equals(repwd)) {
                    SnailUtil.showToast(
                            getString(SnailUtil.getResId(activity, "snail_input_repassword_different", "string")));
                } else {

                    //随机注册账号 使用本地保存的密码作为旧密码
                    if (noNeedOldPwd) {

                        sProgressDialog = ProgressDialog
                                .show(activity, "", "正在修改密码...", true, false);

                        ChangePwdRequest request = new ChangePwdRequest();
                        // The stored password is sent as read, while the typed old password in the
                        // other branch is hashed first.
                        String plainPwd = new SharedReader().getPassword();
                        request.changePwd(plainPwd, npwd, AccountFragment.this);
                        newPass = npwd;

                    } else {
                        String opwd = oldPwd.getText().toString();
                        // Compares the plain strings as typed, before any hashing.
                        if (opwd.equals(npwd)) {// 新密码不能与旧密码相同
                            SnailUtil.showToast(getString(SnailUtil.getResId(activity, "snail_input_repassword_same", "string")));
                        } else {

                            sProgressDialog = ProgressDialog
                                    .show(activity, "", "正在修改密码...", true, false);

                            ChangePwdRequest request = new ChangePwdRequest();
                            // The typed old password becomes its MD5 in upper case before sending;
                            // the new password is sent as typed.
                            String suresPwd = MD5.encrypt(opwd).toUpperCase();
                            request.changePwd(suresPwd, npwd, AccountFragment.this);
                            newPass = npwd;

                        }
                    }
                }
            }
        });
    }

    /**
     * Requires 8 to 16 characters with at least one digit and one ASCII letter; other characters
     * are allowed. For example "abcd1234" passes, "abcdefgh" fails for lack of a digit, and
     * "abc123" fails on length.
     */
    private boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 8
                && password.length() <= 16 && password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$");

    }

    /**
     * Only closes the progress dialog; the status codes are not looked at here.
     */
    @Override
    public void end(int statusCode, int commCode) {
        hideProgressDialog();

    }

    /**
     * Success path: the screen closes only here, and clearing the flag makes the old-password
     * field show the next time.
     */
    @Override
    public void forwardTo() {
        hideProgressDialog();
        //成功后清除标志位
        new SharedWriter().saveBoolFromRandomReg(false);
        //返回
        activity.onBackPressed();
    }

    private void hideProgressDialog() {
        // The null check covers a callback that arrives before any dialog was created.
        if (null != sProgressDialog) {
            sProgressDialog.dismiss();
        }
    }
}
