/*
 * Redemption-code screen for a logged-in user, with a code field and a password field.
 * onActivityCreated returns early when nobody is logged in. Otherwise it wires the back button and
 * a submit handler that checks the entered code and the stored game server id, showing a toast
 * when either is empty.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailFragmentExchange extends SnailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d("TAG","SnailFragmentExchange onCreateView");
        View root = inflater.inflate(getResLayoutID("snail_user_center_exchange"), container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        LogUtil.d("TAG","SnailFragmentExchange onActivityCreated");

        // Returning here means neither button is wired when nobody is logged in.
        if (!isLogined()) {
            mActivity.onBackPressed();
            return;
        }

        LinearLayout backButton = (LinearLayout) getResView("back_btn");
        final EditText codeEdit = (EditText) getResView("snail_userc_exchange_editTxt");
        final EditText pwdEdit = (EditText) getResView("snail_userc_exchangepwd_editTxt");
        Button submitButton = (Button) getResView("snail_userc_exchange_submit");

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String exchangeCode = codeEdit.getText().toString();
                String exchangePwd = pwdEdit.getText().toString();
                // isEmpty is true for both null and zero-length text, so an empty code stops here
                // with a toast, while a code of only spaces passes.
                if (TextUtils.isEmpty(exchangeCode)) {
                    SnailUtil.showToast("兑换码不能为空！");
                    return;
                }
                // The server id comes from shared SDK state rather than the form, so an empty id
                // gives this toast even when a code has been entered.
                if (TextUtils.isEmpty(SnailData.getInstance().getGameServerId())) {
                    SnailUtil.showToast("兑换参数存在异常");
                }
            }

        });
    }

}
