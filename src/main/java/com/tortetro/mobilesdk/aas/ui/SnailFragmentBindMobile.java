/*
 * Shows the bound-mobile screen and runs three SMS-verified flows, all in one shared form: binding
 * a first number, verifying the old number, and binding a new one. On start it asks
 * BindMobileLogic for the current number. It then shows either the bound view or the bind form.
 * The change button moves to the old-number step, and a success there (msgcode 1) moves to the
 * new-number step. currOperation chooses which server calls the shared buttons make. Three static
 * countdown timers block repeated code requests, one per operation.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkcore.util.TimerCountTask;
import com.tortetro.sdklogic.bind.BindMobileLogic;
import com.tortetro.sdklogic.open.listener.OnBindMobileListener;
import com.tortetro.sdklogic.open.listener.OnGetBindMobileNumListener;
import com.tortetro.sdklogic.open.listener.OnGetMobileCodeListener;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

/**
 * 绑定手机界面
 */
public class SnailFragmentBindMobile extends SnailFragment implements TimerCountTask.OnTimerTaskListener {
	/**
	 * Format used for the countdown label; for example, with an SMS timeout of 60 the label reads
	 * "60秒后再获取".
	 */
	String timer_str = "%s秒后再获取";
	/*** 当前要手机绑定要做的操作 ***/
	private static String TOBIND = "tobind";
	/**
	 * These constants are compared with ==, so only these exact String instances select a branch;
	 * the timers pass currOperation back unchanged, which keeps that match working.
	 */
	private static String UNBIND = "unbind";
	private static String REBIND = "rebind";
	/*** 倒计时回调时用于区分当前操作 ***/
	private String currOperation = TOBIND;

	/*** 绑定手机布局 ***/
	private LinearLayout backLayoutBtn;
	/**
	 * The bound view, the shared form and the progress bar are never shown together; each show*
	 * method sets all three visibilities.
	 */
	private LinearLayout bindedshowLayout;
	private LinearLayout tobindLayout;
	private ProgressBar progressBar;
	private Button tobindGetCodeBtn;
	private Button tobindSubmitBtn;
	private TextView tobindGetCodeTxt;
	private TextView bindedShowTips;
	private EditText tobindCodeEditTxt;
	private EditText tobindEditTxt;
	private TextView snail_bind_phone_txt;
	private Button snail_changebind_btn;
	/*** 要绑定的手机号码 ***/

	private static String accountSave;
	// 倒计时任务
	private static TimerCountTask timeTask_unBind;
	/**
	 * The timers are static, so a countdown keeps running when this fragment is recreated;
	 * onActivityCreated points their listener at the new instance.
	 */
	private static TimerCountTask timeTask_reBind;
	private static TimerCountTask timeTask_toBind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("TAG", "SnailFragmentBindMobile onCreateView");
		return inflater.inflate(getResLayoutID("snail_user_center_bind_account"), container, false);
	}

	/**
	 * The timers must exist and have their listener set before initViews and the number lookup,
	 * because the show*Layout methods read the timers' sTimeLeft and isRun.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("TAG", "SnailFragmentBindMobile onActivityCreated");

		// 解绑获取验证码的倒计时
		if (timeTask_unBind == null) {
			timeTask_unBind = new TimerCountTask();
		}
		timeTask_unBind.setTimeTaskListener(this);
		// 换绑获取验证码的倒计时
		if (timeTask_reBind == null) {
			timeTask_reBind = new TimerCountTask();
		}
		timeTask_reBind.setTimeTaskListener(this);
		// 绑定获取验证码的倒计时
		if (timeTask_toBind == null) {
			timeTask_toBind = new TimerCountTask();
		}
		timeTask_toBind.setTimeTaskListener(this);

		// 初始化所有的布局，绑定事件
		initViews();
		// The spinner hides both layouts until the callback picks the bound view or the bind form.
		showProgressBar();
		BindMobileLogic.getBindMobileNum(new OnGetBindMobileNumListener() {
			@Override
			public void onBind(String mobileNum) {
				showBindedShowLayout(mobileNum);
			}

			@Override
			public void onFailure(int resultCode, String message) {
				// Codes 10 and 11 close the screen, code 3 opens the bind form, and any other
				// failure only shows a toast, so the spinner stays visible.
				if (resultCode == 3) {// 跳转到绑定层
					showTobindLayout();
				} else if (resultCode == 10 || resultCode == 11) {
					mActivity.onBackPressed();
					SnailUtil.showToast(message);
				} else {
					SnailUtil.showToast(message);
				}
			}
		});
	}

	/**
	 * 初始化所有App布局，绑定对应的接口事件
	 */
	private void initViews() {
		// 初始化界面和绑定控件
		accountSave = "";
		// Views are found by resource name through getResView; every listener and show* method
		// below assumes these fields are non-null.
		backLayoutBtn = (LinearLayout) getResView("back_btn");
		bindedshowLayout = (LinearLayout) getResView("snail_user_center_bindedshow_lloyout");
		tobindLayout = (LinearLayout) getResView("snail_user_center_tobind_lloyout");
		progressBar = (ProgressBar) getResView("bindaccount_progress");
		tobindGetCodeBtn = (Button) getResView("snail_user_center_tobind_account_getcode");
		tobindSubmitBtn = (Button) getResView("snail_user_center_unbind_tobind_submit");
		tobindGetCodeTxt = (TextView) getResView("snail_user_center_tobind_account_getcode_timer");
		bindedShowTips = (TextView) getResView("snail_user_center_binded_show_tips");
		tobindCodeEditTxt = (EditText) getResView("snail_user_center_tobind_account_code");
		tobindEditTxt = (EditText) getResView("snail_user_center_tobind_account");
		snail_bind_phone_txt = (TextView) getResView("snail_bind_phone_txt");
		snail_changebind_btn = (Button) getResView("snail_user_center_changebind_submit");

		snail_bind_phone_txt.setInputType(0x00000002);
		// 事件绑定
		// 返回按钮
		backLayoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		// changebind
		snail_changebind_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				
				// Changing the number starts with verifying the old number (UNBIND) on the same
				// form.
				showUnbindLayout();
				
			}})
		;
		// 获取验证码按钮
		tobindGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number is rejected in every mode. Only TOBIND and REBIND also check the
				// format, because in UNBIND the field is filled from the saved bound number.
				if (TextUtils.isEmpty(tobindEditTxt.getText().toString())) {
					SnailUtil.showToast("手机号码不能为空！");
				} else {
					if(currOperation==TOBIND)
					{
						// 首先判断手机格式是否正确
						if (!SnailTool.isMobileFormat(tobindEditTxt.getText().toString())) {
							SnailUtil.showToast("您输入的手机号码格式不正确！");
							return;
						}
						accountSave = tobindEditTxt.getText().toString();
						// The countdown starts before the request is sent, so the button is hidden
						// at once; a failed request has to undo this.
						tobindGetCodeTxt.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
						setCodeEnabled(false);// 不能再点了
						// 启用计时器
						timeTask_toBind.isRun = true;
						timeTask_toBind.startTimer(SnailData.getInstance().getSmsTimeout(), currOperation);
						BindMobileLogic.getMobileCode(accountSave, new OnGetMobileCodeListener() {
							@Override
							public void onSuccess() {
								SnailUtil.showToast("验证码发送成功！");
							}

							@Override
							public void onFailure(int errorCode, String message) {
								if (errorCode == 10) {
									mActivity.onBackPressed();
								}
								// Calling the finish callback directly shows the button again and
								// clears isRun for TOBIND, so the user can retry at once.
								notifyCountFinish(currOperation);
								SnailUtil.showToast(message);
							}
						});
					} else if(currOperation==UNBIND){

						// Uses the prefilled, disabled field, which holds the number stored by
						// showBindedShowLayout.
						accountSave = tobindEditTxt.getText().toString();
						tobindGetCodeTxt.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
						setCodeEnabled(false);// 不能再点了
						// 启用计时器
						timeTask_unBind.isRun = true;
						timeTask_unBind.startTimer(SnailData.getInstance().getSmsTimeout(), currOperation);
						// The request goes to the login SDK rather than BindMobileLogic; on
						// success, the toast shows the server's "message".
						AlbeDexManager.requestSMSForVerifyOldPhone(mActivity, accountSave, new SnailSDK.Callback() {
							@Override
							public void onCallback(boolean result, String jsonString, String[] keys, String separators) {
								if (result) {
									try {
										JSONObject json = new JSONObject(jsonString);
										SnailUtil.showToast(json.getString("message"));
									} catch (Exception e) {
										// Clearing isRun means the next showUnbindLayout shows the
										// get-code button instead of the remaining countdown.
										timeTask_unBind.isRun = false;
										e.printStackTrace();
										SnailUtil.showToast("验证码发送失败！");
									}
								} else {
									timeTask_unBind.isRun = false;
									SnailUtil.showToast("验证码发送失败！");
								}
							}
						});
						
					} else if(currOperation==REBIND){
						// Unlike TOBIND, REBIND runs the format check before storing the number,
						// so accountSave keeps the old value when the check fails.
						if (!SnailTool.isMobileFormat(tobindEditTxt.getText().toString())) {
							SnailUtil.showToast("您输入的手机号码格式不正确！");
							return;
						}
						accountSave = tobindEditTxt.getText().toString();
						tobindGetCodeTxt.setText(String.format(timer_str, SnailData.getInstance().getSmsTimeout()));
						// 启用计时器
						setCodeEnabled(false);
						timeTask_reBind.isRun = true;
						timeTask_reBind.startTimer(SnailData.getInstance().getSmsTimeout(), currOperation);
						AlbeDexManager.requestSMSForVerifyNewPhone(mActivity, accountSave, new SnailSDK.Callback() {
							@Override
							public void onCallback(boolean result, String jsonString, String[] keys, String separators) {
								if (result) {
									try {
										JSONObject json = new JSONObject(jsonString);
										SnailUtil.showToast(json.getString("message"));
									} catch (Exception e) {
										timeTask_reBind.isRun = false;
										e.printStackTrace();
										SnailUtil.showToast("验证码发送失败！");
									}
								} else {
									timeTask_reBind.isRun = false;
									SnailUtil.showToast("验证码发送失败！");
								}
							}
						});
						
					}
				}


			}
		});

		// 提交按钮
		tobindSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先判断input的输入合法性判断
				if (tobindEditTxt == null || TextUtils.isEmpty(tobindEditTxt.getText().toString())) {
					SnailUtil.showToast("手机号码不能为空！");
					return;
				}
				if (tobindCodeEditTxt == null || TextUtils.isEmpty(tobindCodeEditTxt.getText().toString())) {
					SnailUtil.showToast("验证码不能为空！");
					return;
				}
				// Only TOBIND shows the spinner while waiting; its success and failure callbacks
				// both replace it with a layout.
				if (currOperation==TOBIND) {
					// 首先判断手机格式是否正确
					if (!SnailTool.isMobileFormat(tobindEditTxt.getText().toString())) {
						SnailUtil.showToast("您输入的手机号码格式不正确！");
						return;
					}
					showProgressBar();
					BindMobileLogic.bindMobile(tobindEditTxt.getText().toString(), tobindCodeEditTxt.getText()
							.toString(), new OnBindMobileListener() {
						@Override
						public void onSuccess() {
							SnailUtil.showToast("手机绑定成功");
							// The bound view shows the number just submitted and stores it in
							// accountSave for a later change.
							showBindedShowLayout(tobindEditTxt.getText().toString());
							//fragment把结果返回给activity
							mActivity.setResult(Activity.RESULT_OK);
						}

						@Override
						public void onFailure(int errorCode, String message) {
							// Error 10 leaves the screen; other errors reopen the bind form, which
							// also clears the code field.
							if (errorCode == 10) {
								mActivity.onBackPressed();
							} else {
								showTobindLayout();
							}
								SnailUtil.showToast(message);

						}
					});
				} else if(currOperation==UNBIND){
					// Checks the SMS code sent to the old number. Success moves to REBIND, and any
					// failure reopens the UNBIND form.
					AlbeDexManager.verifyOldPhoneBySMS(mActivity, tobindEditTxt.getText()
							.toString(), tobindCodeEditTxt.getText().toString(), new SnailSDK.Callback() {
						@Override
						public void onCallback(boolean result, String jsonString, String[] keys, String separators) {
							if (result) {
								try {
									JSONObject json = new JSONObject(jsonString);
									// Only msgcode 1 counts as passed; any other value, or a
									// missing key, stays on the old-number step.
									if (json.getInt("msgcode") == 1) {
										showRebindLayout();
									} else {
										showUnbindLayout();
										SnailUtil.showToast(json.getString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									showUnbindLayout();
									SnailUtil.showToast("绑定手机失败");
								}

							} else {
								showUnbindLayout();
								SnailUtil.showToast("绑定手机失败");
							}
						}
					});
				} else if(currOperation==REBIND){
					if (!SnailTool.isMobileFormat(tobindEditTxt.getText().toString())) {
						SnailUtil.showToast("您输入的手机号码格式不正确！");
						return;
					}
					// Binds the new number with its SMS code. The server's message is shown first,
					// and msgcode 1 closes the screen; anything else keeps the REBIND form.
					AlbeDexManager.verifyNewPhoneBySMS(mActivity, tobindEditTxt.getText()
							.toString(), tobindCodeEditTxt.getText().toString(), new SnailSDK.Callback() {
						@Override
						public void onCallback(boolean result, String jsonString, String[] keys, String separators) {
							if (result) {
								try {

									JSONObject json = new JSONObject(jsonString);
									SnailUtil.showToast(json.getString("message"));
									if (json.getInt("msgcode") == 1) {
										mActivity.onBackPressed();
									} else {
										showRebindLayout();
									}
								} catch (Exception e) {
									e.printStackTrace();
									showRebindLayout();
									SnailUtil.showToast("绑定手机失败");
								}

							} else {
								showRebindLayout();
								SnailUtil.showToast("绑定手机失败");
							}
						}
					});
				}


			}
		});
	}

	// 只显示进度条
	private void showProgressBar() {
		// Hides both content layouts, so nothing can be clicked while a request is pending.
		progressBar.setVisibility(View.VISIBLE);
		tobindLayout.setVisibility(View.GONE);
		bindedshowLayout.setVisibility(View.GONE);
	}

	// 显示已绑定界面
	private void showBindedShowLayout(String mobileNum) {
		// Stores the number so that showUnbindLayout can prefill and lock the phone field.
		accountSave = mobileNum;
		progressBar.setVisibility(View.GONE);
		bindedshowLayout.setVisibility(View.VISIBLE);
		tobindLayout.setVisibility(View.GONE);
		snail_bind_phone_txt.setText("绑定的手机号");
		bindedShowTips.setText("绑定的手机号 : " + mobileNum);
	}

	// 显示解绑手机界面
	private void showUnbindLayout() {
		progressBar.setVisibility(View.GONE);
		bindedshowLayout.setVisibility(View.GONE);
		tobindLayout.setVisibility(View.VISIBLE);
		currOperation = UNBIND;
		// With no stored number, the field keeps its current text and enabled state.
		if (!TextUtils.isEmpty(accountSave)) {
			tobindEditTxt.setText(accountSave);
			tobindEditTxt.setEnabled(false);
		}
		tobindCodeEditTxt.setText("");
		tobindSubmitBtn.setText(getResString("snail_bind_change_btn"));
		snail_bind_phone_txt.setText(getResString("snail_bind_phone"));
		tobindEditTxt.setHint(getResString("snail_common_hint_mobile"));
		// A countdown still running from an earlier visit is shown again instead of a fresh
		// button. For example, a sTimeLeft of 42 with isRun true shows "42秒后再获取".
		if (timeTask_unBind.sTimeLeft > 0 && timeTask_unBind.isRun) {
			tobindGetCodeTxt.setText(String.format(timer_str, timeTask_unBind.sTimeLeft));
			setCodeEnabled(false);
		} else {
			setCodeEnabled(true);
		}
	}

	// 显示绑定手机界面
	private void showTobindLayout() {
		progressBar.setVisibility(View.GONE);
		bindedshowLayout.setVisibility(View.GONE);
		tobindLayout.setVisibility(View.VISIBLE);
		currOperation = TOBIND;
		if (!TextUtils.isEmpty(accountSave)) {
			tobindEditTxt.setText(accountSave);
			// Unlike UNBIND, the prefilled number stays editable here, because any new number may
			// be bound.
			tobindEditTxt.setEnabled(true);
		}
		tobindCodeEditTxt.setText("");
		tobindSubmitBtn.setText(getResString("snail_bind_btn"));
		snail_bind_phone_txt.setText(getResString("snail_bind_phone"));
		tobindEditTxt.setHint(getResString("snail_common_hint_mobile"));
		// Only the TOBIND timer is checked, so countdowns of the other operations do not block
		// this button.
		if (timeTask_toBind.sTimeLeft > 0 && timeTask_toBind.isRun) {
			tobindGetCodeTxt.setText(String.format(timer_str, timeTask_toBind.sTimeLeft));
			setCodeEnabled(false);
		} else {
			setCodeEnabled(true);
		}
	}

	// 显示换绑手机界面
	private void showRebindLayout() {
		progressBar.setVisibility(View.GONE);
		bindedshowLayout.setVisibility(View.GONE);
		tobindLayout.setVisibility(View.VISIBLE);
		currOperation = REBIND;
		// The field is cleared and unlocked because this step asks for a new number, not the old
		// one.
		tobindEditTxt.setText("");
		tobindEditTxt.setEnabled(true);
		tobindCodeEditTxt.setText("");
		tobindSubmitBtn.setText(getResString("snail_bind_btn"));
		snail_bind_phone_txt.setText(getResString("snail_bind_phone"));
		tobindEditTxt.setHint(getResString("snail_common_hint_mobile"));
		if (timeTask_reBind.sTimeLeft > 0 && timeTask_reBind.isRun) {
			tobindGetCodeTxt.setText(String.format(timer_str, timeTask_reBind.sTimeLeft));
			setCodeEnabled(false);
		} else {
			setCodeEnabled(true);
		}
	}
	// 可否再点击获取验证码
	private void setCodeEnabled(Boolean num) {
		// The countdown label and the get-code button swap places; exactly one of them is visible.
		if (num) {
			tobindGetCodeTxt.setVisibility(View.GONE);
			tobindGetCodeBtn.setVisibility(View.VISIBLE);
		} else {
			tobindGetCodeTxt.setVisibility(View.VISIBLE);
			tobindGetCodeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		timeTask_unBind.setTimeTaskListener(null);
		timeTask_reBind.setTimeTaskListener(null);
		timeTask_toBind.setTimeTaskListener(null);
		super.onDestroy();
	}

	// 倒计时时间
	@Override
	public void notifyUIRefresh(int secondsLeft, String operation) {
		// Ticks from a timer whose operation is not the current one are ignored, so a hidden
		// countdown cannot overwrite the label.
		if (operation == currOperation) {
			tobindGetCodeTxt.setText(String.format(timer_str, secondsLeft));
		}
	}

	@Override
	public void notifyCountFinish(String operation) {
		// Only the current operation's timer shows the button again; the finished timer's isRun is
		// cleared.
		if (operation == currOperation) {
			setCodeEnabled(true);
		}
		if (operation == TOBIND) {
			timeTask_toBind.isRun = false;
		} else if (operation == UNBIND) {
			timeTask_unBind.isRun = false;
		} else if (operation == REBIND) {
			timeTask_reBind.isRun = false;
		}
	}
}
