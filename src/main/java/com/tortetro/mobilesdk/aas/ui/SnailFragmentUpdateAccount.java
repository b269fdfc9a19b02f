/*
 * Lets a user bind an alias to the current account and set a new password in one request. The bind
 * button checks that both fields are filled, shows a progress bar, and calls the login manager
 * with the alias, the new password and the password stored in shared preferences. The callback
 * hides the progress bar. It then either shows the returned error, or on code 1 saves the alias
 * locally and swaps the form for the bound-state view.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * <h1> 绑定别名 Fragment</h1>
 */

public class SnailFragmentUpdateAccount extends SnailFragment {


    private String TAG = SnailFragmentUpdateAccount.class.getSimpleName();
    private static String accountSave;
    private EditText accountUI;
    private EditText passwordUI;
    /**
     * Shown, and unBindUI hidden, only after a successful bind.
     */
    private View boundUI;
    private View unBindUI;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(getResLayoutID("snail_update_account_fragment"), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {
        accountUI = (EditText) getResView("alias_name");
        passwordUI = (EditText) getResView("new_password");
        boundUI = getResView("bound_ui");
        progressBar = (ProgressBar) getResView("progressbar");
        unBindUI = getResView("un_update_account_ui");
        View updateBtn = getResView("snail_update_account_btn");
        LinearLayout backBtn = (LinearLayout) getResView("back_btn");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alias is checked before the password, so with both fields empty only the
                // alias prompt appears.
                if (accountUI != null && !TextUtils.isEmpty(accountUI.getText().toString())) {
                    if (passwordUI != null && !TextUtils.isEmpty(passwordUI.getText().toString())) {
                        showProgressBar();
                        // Captured before the asynchronous call, so the alias saved on success is
                        // exactly the one that was sent.
                        final String alias = accountUI.getText().toString();
                        SharedReader reader = new SharedReader();

                        // The fourth argument is the password already stored in shared
                        // preferences, not anything the user typed.
                        AlbeDexManager.bindAccount(getContext(), alias, passwordUI.getText().toString(), reader.getPassword(), new SnailSDK.Callback() {
                    @Override
                    public void onCallback(boolean isSuccess, String result, String[] extra, String error) {
                        hideProgressBar();
                        try {
                            // On failure the error string is parsed as JSON with an "errormsg"
                            // field. On success the result must carry "code": only 1 counts as
                            // bound, and any other code shows "message".
                            if (!isSuccess) {
                                JSONObject errorObj = new JSONObject(error);
                                SnailUtil.showToast(errorObj.getString("errormsg"));
                            } else {
                                JSONObject resultObj = new JSONObject(result);
                                if (resultObj.getInt("code") == 1) {
                                    new SharedWriter().saveAlias(alias);
                                    showSuccessUI();
                                } else {
                                    SnailUtil.showToast(resultObj.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing field, is only logged. The
                            // progress bar was already hidden, so the form stays usable.
                            LogUtil.e(TAG, "绑定别名返回结果解析失败", e);
                        }
                    }
                });
                    } else {
                        SnailUtil.showToast("请输入新密码");
                    }
                } else {
                    SnailUtil.showToast("请输入绑定账号");
                }
            }
        });
    }

    private void showSuccessUI() {
        boundUI.setVisibility(View.VISIBLE);
        unBindUI.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


}
