/*
 * Activation-code entry screen: the user types a code and taps submit, and the trimmed code is
 * sent to AlbeDexManager.activate with the platform app id while a progress bar is shown. A
 * reply with msgcode 1 reports success through ActiveLogic.callbackActive and finishes the host
 * activity. Other replies and errors only show a toast, leaving the screen open for another
 * attempt. Backing out reports CODE_FAIL through the same static listener.
 */
package com.tortetro.mobilesdk.active;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public class SnailActiveFragment extends SnailFragment implements
		View.OnClickListener {
	private LinearLayout back_btn; // 返回

	private ProgressBar progressBar;
	private EditText et_active; // 激活码输入框
	private View btn_active; // 提交按钮

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(SnailUtil.getLayoutId(getActivity(),
				"snail_active_fragment"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		back_btn = (LinearLayout) getResView("back_btn");
		back_btn.setOnClickListener(this);

		progressBar = (ProgressBar) getResView("progressbar");
		/* 输入框 */
		et_active = (EditText) getResView("snail_active_code_input");
		/* 激活按钮 */
		btn_active = getResView("snail_active");
		btn_active.setOnClickListener(this);
		// The progress bar starts hidden and becomes visible only while an activate request is in
		// flight.
		cancelProDialog();
	}

	private void cancelProDialog() {

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back_btn)) {
			mActivity.onBackPressed();// 返回
		} else if (v.equals(btn_active)) {
			active();// 激活
		}

	}

	private void active() {

		// Input made only of whitespace trims to empty and is rejected with the field's hint as
		// the toast, so no request is sent.
		String code = et_active.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			SnailUtil.showToast(et_active.getHint().toString());
			return;
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		String platFormId = String.valueOf(SnailData.getInstance()
				.getPlatformAppId());
		AlbeDexManager.activate(mActivity, code, platFormId,
				new SnailSDK.Callback() {

					@Override
					public void onCallback(boolean isSuccess,
							String responseString, String[] notifyUriStrings,
							String errorString) {
						// Hidden before any branch so the bar never stays visible after a reply,
						// whatever its outcome.
						cancelProDialog();
						if (!isSuccess) {
							SnailUtil.showToast("服务器返回数据异常"
									+ SnailUtil.appendCode(114));
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							int msgcode = jsonObject.getInt("msgcode");
							// message is read before msgcode is checked, so a success reply that
							// lacks it ends in the catch and never reaches the success callback.
							String msg = jsonObject.getString("message");
							if (msgcode == 1) {// 激活成功
								ActiveLogic
										.callbackActive(ActiveLogic.CODE_SUCCESS,
												"");
								mActivity.finish();

							} else {// 激活失败
								// A rejected code is not passed to the listener; the user stays on
								// the screen and can retry.
								SnailUtil.showToast(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
							SnailUtil.showToast("激活码激活解析失败");
							return;
						}

					}
				});

	}

	@Override
	protected void snailFragmentBackPressed() {
		// Tells the caller that activation did not complete, using the text 取消激活 as the message.
		ActiveLogic.callbackActive(ActiveLogic.CODE_FAIL, "取消激活");
	}

}
