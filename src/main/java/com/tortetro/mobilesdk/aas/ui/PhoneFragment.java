/*
 * Resets an account password with an SMS check code: the account is read from saved preferences,
 * one button requests a code and starts a countdown, and the confirm button checks the form and
 * sends the reset. The fragment listens to its own TimerCountTask, so each tick redraws the
 * countdown label and the finish callback brings the request button back. The task's isRun flag
 * and sTimeLeft are shared by the click handlers, the server callbacks and initView, which reads
 * them to restore a countdown still running when the view is rebuilt. A successful reset clears a
 * saved flag and leaves through the activity's back action.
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

import com.tortetro.sdkcore.changepwd.ChangePwd;
import com.tortetro.sdkcore.changepwd.reset.ResetPwdRequest;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TimerCountTask;

public class PhoneFragment extends Fragment implements TimerCountTask.OnTimerTaskListener {
	View view;
	Button btn_getCode;
	TextView tvGetCodeTimer;
	EditText edt_checkCode;
	EditText edt_newPwd;
	EditText edt_pwdAgain;
	TextView edt_account;
	Button btn_ok;
	String text;
	Activity activity;
	private ProgressDialog sProgressDialog;
	/**
	 * Format for the countdown label; %s takes the seconds left, from SnailData when the count
	 * starts and from each timer tick after that.
	 */
	String timer_str = "%s秒后再获取";

	@Override
	public void onAttach(Activity activity) {
		// Kept so onCreateView, the click handlers and forwardTo can resolve resources, show the
		// dialog and go back through this activity.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(SnailUtil.getLayoutId(activity, "snail_changepwd_phone_frame"), container,false);
		initView();
		return view;
	}
	
	private TimerCountTask timeCTask;
	private void initView() {
		// Created once per fragment instance and reused when the view is rebuilt, so its running
		// state outlives a new call to onCreateView.
		if (timeCTask == null) {
			timeCTask = new TimerCountTask();
		}
		timeCTask.setTimeTaskListener(this);
		
		edt_account = (TextView)view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_account", "id"));
		// 读取已登录的账号
		SharedReader sharedReader = new SharedReader();
		edt_account.setText(sharedReader.getShowAlias());
		edt_checkCode = (EditText)view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_checkcode", "id"));
		edt_newPwd = (EditText)view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_pwd", "id"));
		edt_pwdAgain = (EditText)view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_pwdagain", "id"));
		btn_getCode = (Button)view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_getcode", "id"));
		tvGetCodeTimer = (TextView) view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_getcode_timer", "id"));
		btn_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = edt_account.getText().toString();
				if (TextUtils.isEmpty(account)) {
					SnailUtil.showToast("账号不能为空！");
					return;
				}
				
				//	不管是否能发送成功，先做界面上的处理，倒计时读数
				btn_getCode.setVisibility(View.GONE);
				// The label and the timer start from the same SnailData timeout, so the first text
				// matches the first count.
				tvGetCodeTimer.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
				tvGetCodeTimer.setVisibility(View.VISIBLE);
				// isRun is raised before the timer starts, so a view rebuilt mid-count sees it
				// together with a positive sTimeLeft.
				timeCTask.isRun = true;
				timeCTask.startTimer(SnailData.getInstance().getSmsTimeout());

				ChangePwd changePwd = new ChangePwd();
				changePwd.queryPassPortMobile(account, new ResetPwdListener() {
					
					@Override
					public void result(int code) {
						// Any nonzero code means the request failed: the button comes back at
						// once, and clearing isRun and sTimeLeft keeps a rebuilt view from
						// restoring the countdown.
						if (code != 0) {
							enableGetCodeBtn();
							timeCTask.isRun = false;
							timeCTask.sTimeLeft = 0;
						}
					}
				});
			}
		});
		
		// Both conditions are needed: a failed request forces sTimeLeft to 0 and isRun to false,
		// while a successful reset clears only isRun.
		if (timeCTask.sTimeLeft > 0 && timeCTask.isRun) {
			btn_getCode.setVisibility(View.GONE);
			tvGetCodeTimer.setVisibility(View.VISIBLE);	//	如果timeCTask.sTimeLeft > 0, 表示当前读数未完成，需要继续读数
			tvGetCodeTimer.setText(String.format(timer_str, timeCTask.sTimeLeft));
		}

		btn_ok = (Button)view.findViewById(SnailUtil.getResId(activity, "snail_resetpwd_ok", "id"));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order account, code, new password, repeat, match, format; the
				// first failure shows one toast and returns, so nothing is sent.
				String account = edt_account.getText().toString();
				if (TextUtils.isEmpty(account)) {
					SnailUtil.showToast("账号不能为空！");
					return;
				}
				String checkCode = edt_checkCode.getText().toString();
				if (TextUtils.isEmpty(checkCode)) {
					SnailUtil.showToast("验证码不能为空！");
					return;
				}
				String newPwd = edt_newPwd.getText().toString();
				if (TextUtils.isEmpty(newPwd)) {
                    SnailUtil.showToast("用户名密码不能为空");
					return;
				}
				String pwdAgain = edt_pwdAgain.getText().toString();
				if (TextUtils.isEmpty(pwdAgain)) {
                    SnailUtil.showToast("用户名密码不能为空");
					return;
				}
				
				//判断两次密码是否一致
				if(newPwd.equals(pwdAgain)){
					// Format is checked only once the two entries match, so a mismatch is reported
					// first even when the password is also malformed.
					if(!isPasswordValid(newPwd)){
						SnailUtil.showToast(getString(SnailUtil.getResId(activity, "snail_pass_format", "string")));
						return ;
					}
				}else{
					SnailUtil.showToast("两次密码不一致");
					return ;
				}				
				// Modal and not cancelable; the reset callback hides it whatever the code, so a
				// failure leaves the form open with no further message.
				sProgressDialog = ProgressDialog.show(activity, "", "正在修改密码...",
						true, false);
				ResetPwdRequest restReq = new ResetPwdRequest();
				restReq.resetPassword(account, checkCode, newPwd, new com.tortetro.sdkcore.open.ResetPwdListener() {
					
					@Override
					public void result(int code) {
						hideProgressDialog();
						LogUtil.d("TAG", "resetpwd code is " + code);
						// Only code 0 counts as success; clearing isRun stops the countdown from
						// being restored if this fragment's view is built again.
						if (code == 0) {
							SnailUtil.showToast("密码重置成功");
                            timeCTask.isRun = false;
							newPass = edt_newPwd.getText().toString();
                            forwardTo();
						}
					}
				});
			}
		});
		
	}
	
	/**
	 * Both timer views are assigned together in initView, so the null check on the label covers
	 * callbacks that arrive before the view exists.
	 */
	public void enableGetCodeBtn() {
		if (tvGetCodeTimer != null) {
			btn_getCode.setVisibility(View.VISIBLE);
			tvGetCodeTimer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from notifyUIRefresh with the seconds left; a value of 42 puts 42 in place of %s in
	 * the label.
	 */
	public void setTime(int t) {
		if (tvGetCodeTimer != null) {
			tvGetCodeTimer.setText(String.format(timer_str, t));
		}
	}

	@Override
	public void notifyUIRefresh(int secondsLeft, String tag) {
		setTime(secondsLeft);
	}

	@Override
	public void notifyCountFinish(String tag) {
		enableGetCodeBtn();
	}
	
	private String newPass = "";
	

	/**
	 * Accepts 8 to 16 characters with at least one digit and one letter, other characters allowed:
	 * abc12345 passes, abcdefgh fails for lack of a digit, and a 17-character mix fails on length.
	 */
	private boolean isPasswordValid(String password) {
		return !TextUtils.isEmpty(password) && password.length()>=8&&password.length()<=16&&password.matches("^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$");
	}
	
	private void hideProgressDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
		}
	}

	/**
	 * Hides the dialog, which the null check allows even when no reset was started, then writes
	 * false through saveBoolFromRandomReg before going back.
	 */
	public void forwardTo() {	
		hideProgressDialog();
		// 更新状态
		new SharedWriter().saveBoolFromRandomReg(false);

		activity.onBackPressed();
	}
}
