/*
 * Support screen for a logged-in user. It shows the hotline on a button that dials it and sends a
 * feedback title and body to the server. All views are looked up and wired in onActivityCreated.
 * The two text fields are captured by the submit listener, which answers the server's result code
 * with a toast and, on success, clears the fields and goes back.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailFragmentContact extends SnailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        LogUtil.d("TAG","SnailFragmentContact onCreateView");
        View root = inflater.inflate(getResLayoutID("snail_user_center_contact"), container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.d("TAG","SnailFragmentContact onActivityCreated");
        // Without a login the screen is left at once and none of the buttons are wired.
        if (!isLogined()) {
            mActivity.onBackPressed();
            return;
        }

        LinearLayout backButton = (LinearLayout) getResView("back_btn");
        final EditText titleEdit = (EditText) getResView("snail_userc_contact_editTxt1");
        final EditText contentEdit = (EditText) getResView("snail_userc_contact_editTxt2");
        Button submitButton = (Button) getResView("snail_userc_contact_submit");

        Button callButton = (Button) getResView("snail_userc_contact_callbtn");
        // The same hotline value labels the button and is dialled in the click handler below.
        callButton.setText(SnailData.getInstance().getHotLine());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly and needs the call permission. A refusal,
                // or having no activity to handle the intent, raises an exception that is only
                // logged, so the tap shows nothing.
                try {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + SnailData.getInstance().getHotLine()));
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.d("TAG", e.getMessage(), e);
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();

                // Both fields must be non-empty; otherwise the tap sends nothing and shows no
                // message. Text made only of spaces counts as filled.
                if (title.length() > 0 && content.length() > 0) {
                    SdkServerUtil.feedBack(title, content, new SnailOrdinaryListener() {
                        @Override
                        public void result(int i) {
                            switch (i) {
                                // On success both fields are cleared before the screen goes back.
                                case 0:
                                    SnailUtil.showToast("您的问题已反馈成功");
                                    titleEdit.setText("");
                                    contentEdit.setText("");
                                    mActivity.onBackPressed();
                                    break;
                                case -7:
                                    // For result -7 a server-data message is shown with a code
                                    // appended by SnailUtil.appendCode. The fields keep their text
                                    // so the user can send again.
                                    SnailUtil.showToast("服务器返回数据异常"
                                            + SnailUtil.appendCode(111));
                                    break;
                                case -16:
                                    SnailUtil.showToast("无法连接服务器");
                                    break;
                                // Any other code shows a general failure toast and keeps the
                                // input.
                                default:
                                    SnailUtil.showToast("反馈失败");
                            }
                        }
                    });
                }
            }

        });
    }
}
