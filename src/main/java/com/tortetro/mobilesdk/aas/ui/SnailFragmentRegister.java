/*
 * Runs the registration form: account name, password and a repeated password, plus an optional
 * button for quick login. Input is checked on the client in a fixed order before a register
 * request goes out through the progress dialog. In landscape, both password fields get a two-size
 * hint that shows the password rules. result() logs timing, clears ResponseData and, on errCode 1,
 * goes back to the previous screen.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.login.ResponseData;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailFragmentRegister extends SnailFragment implements AlbeDexListener {

    private View backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vLoginView = inflater.inflate(getResLayoutID("snail_register_layout"), container, false);
        return vLoginView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        backButton = getResView("back_btn");
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
        
        final EditText name = (EditText) getResView("account_input");
        final EditText passwordIn = (EditText) getResView("password_input");
        final EditText repass = (EditText) getResView("repassword_input");
        
        if (SnailData.getInstance().islandscape())
        {
        	// The hint has 7 characters of prompt, a line break at index 7 from the br tag, and
        	// then a 32-character rule text at indices 8 to 40.
        	SpannableString rps = new SpannableString(Html.fromHtml("请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)"));
        	// The second argument, true, makes the sizes dip values: 14 for the prompt and 10 for
        	// the rule line.
        	AbsoluteSizeSpan bigSizeSpan= new AbsoluteSizeSpan(14,true); 
        	AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(10,true); 
        	rps.setSpan(bigSizeSpan,0,7,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	rps.setSpan(smallSizeSpan,8,40,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	SpannedString passwordHint = new SpannedString(rps);
        	passwordIn.setHint(passwordHint);
        	repass.setHint(passwordHint);
        }
  

        Button registerButton = (Button) getResView("register_button");
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure: empty name, name
                // shorter than 6 characters, mismatched passwords, and then password format. So a
                // mismatch is reported even when both passwords are badly formed.
                if (TextUtils.isEmpty(name.getText().toString())) {
                    SnailUtil.showToast("账号不能为空！");
                    return;
                }
                if (name.getText().toString().length() < 6) {
                    SnailUtil.showToast(getResString("snail_acc_format"));
                    return;
                }
				if (!passwordIn.getText().toString().equals(repass.getText().toString())) {
					SnailUtil.showToast(getResString("snail_input_repassword_different"));
					return;
				}
                String accountStr = name.getText().toString();
                String passwordStr = passwordIn.getText().toString();
                boolean valid = isPasswordValid(passwordStr);
				if (valid) {
					AlbeDexProgressDialog dialog = new AlbeDexProgressDialog(mActivity);
					dialog.generalRegister(SnailFragmentRegister.this, accountStr, passwordStr);
				} else {
					SnailUtil.showToast(getResString("snail_pass_format"));
				}
            }
        });

        Button autoRegisterButton = (Button) getResView("autoRegister_button");
        // The layout may have no auto-register button, so a listener is attached only if it is
        // found. It starts a one-key login, not a registration.
        if (autoRegisterButton != null) {
            autoRegisterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlbeDexProgressDialog dialog = new AlbeDexProgressDialog(mActivity);
                    dialog.quickLogin(SnailFragmentRegister.this);
                }
            });
        }

    }

    @Override
    public void result(int code, int errCode) {
        if (SnailLog.loginStartTime != 0) {
            long second = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(mActivity, second, 0);
            SnailLog.loginStartTime = 0;
        }
        ResponseData.getInstance().clearData();
        // errCode 1 leaves the form through back navigation, and -1 closes the activity. Other
        // codes stay on the form after the logging and clearing above.
        switch (errCode) {
            case 0:

                break;
            case 1:
                mActivity.onBackPressed();
                break;
            case 2:

                break;

            case 3:


                break;

            case -1:
                mActivity.finish();
                break;
            case 5:

            default:
                break;
        }

    }
    
    // 8 to 16 characters with at least one digit and one letter
    private boolean isPasswordValid(String password) {
		// The length is checked before the regex. For example, "abc12345" passes, because it has 8
		// characters with both a digit and a letter. "abcdefgh" fails because it has no digit, and
		// a 17-character string fails before the regex runs.
		if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
			return false;
		} else {
			// Each lookahead must find a match somewhere in the string: one requires an ASCII
			// digit and the other an ASCII letter. Any other characters are allowed.
			String regular = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$";
			return password.matches(regular);
			
		}
	}


}
