/*
 * Real-name verification form: the account and whether closing is allowed come from the fragment
 * arguments, and the user supplies a name, ID number and phone. These are submitted through
 * AlbeDexManager.updateEPS. msgcode 1 reports SUCCESSFUL to AntiAddictionLogic and finishes the
 * host activity; every other outcome only shows a toast so the user can correct the input. Backing
 * out reports FAILED to the same shared listener.
 */
package com.tortetro.mobilesdk.antiaddiction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SnailAntiAddictionFragment extends SnailFragment implements
		View.OnClickListener {
	public static final String EXTEND_ACCOUNT = "account";
	public static final String EXTEND_IF_CLOSE = "close";
	/**
	 * Set from the close argument, defaulting to true when absent; it decides which of the two
	 * header containers is visible.
	 */
	public boolean canReturn;
	private LinearLayout back_btn;
	private LinearLayout back_btn_noback;
	private View btnBack;
	private View btn_auth;

	private ProgressBar progressBar;
	private EditText et_realname;
	private EditText et_identity;
	private EditText et_phoneno;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("TAG", "SnailAntiAddictionFragment onCreateView");
		return inflater.inflate(SnailUtil.getLayoutId(getActivity(),
				"snail_anti_addiction_fragment"), container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("TAG", "SnailAntiAddictionFragment onActivityCreated");
		back_btn = (LinearLayout) getResView("back_btn");
		back_btn_noback = (LinearLayout) getResView("back_btn_noback");
		// btnBack is looked up by the same id as back_btn, so the click listener sits on the
		// container hidden when canReturn is false; back_btn_noback gets no click listener here.
		btnBack = getResView("back_btn");
		btnBack.setOnClickListener(this);

		progressBar = (ProgressBar) getResView("progressbar");
		et_realname = (EditText) getResView("snail_antiaddiction_input_realname");
		et_identity = (EditText) getResView("snail_antiaddiction_input_identity");
		et_phoneno = (EditText) getResView("snail_antiaddiction_input_phoneno");
		btn_auth = getResView("snail_antiaddiction_auth");
		Bundle arg = getArguments();
		// Arguments must be supplied when the fragment is created, since getArguments() is
		// dereferenced without a null check.
		canReturn = arg.getBoolean(EXTEND_IF_CLOSE, true);

		if (canReturn) {
			back_btn.setVisibility(View.VISIBLE);
			back_btn_noback.setVisibility(View.GONE);
		} else {
			back_btn.setVisibility(View.GONE);
			back_btn_noback.setVisibility(View.VISIBLE);
		}
		cancelProDialog();
		btn_auth.setOnClickListener(this);
	}

	private void cancelProDialog() {

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void saveUserCertification() {
		String realName = et_realname.getText().toString().trim();
		String identity = et_identity.getText().toString().trim();
		String phone = et_phoneno.getText().toString().trim();

		// Fields are checked in the order name, ID number, phone; the first empty one shows its
		// hint and stops, so each tap shows at most one message.
		if (TextUtils.isEmpty(realName)) {
			SnailUtil.showToast(et_realname.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(identity)) {
			SnailUtil.showToast(et_identity.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			SnailUtil.showToast(et_phoneno.getHint().toString());
			return;
		}

		// The account is read from the arguments at submit time and passed unchanged to updateEPS.
		String snailPassCode = getArguments().getString(EXTEND_ACCOUNT);

		AlbeDexManager.updateEPS(mActivity, snailPassCode, phone, realName,
				identity, new SnailSDK.Callback() {

					@Override
					public void onCallback(boolean isSuccess,
							String responseString, String[] notifyUriStrings,
							String errorString) {

						try {
							if (isSuccess) {
								JSONObject jsonObject = new JSONObject(
										responseString);
								// optInt and optString never throw here: a missing msgcode becomes
								// 0 and is handled as a failure toast, possibly with an empty
								// message.
								int msgCode = jsonObject.optInt("msgcode");
								String msg = jsonObject.optString("message");
								if (msgCode == 1) {// 实名制成功
									AntiAddictionLogic.callbackAntiAddiction(
											AntiAddictionLogic.SUCCESSFUL, "");
									mActivity.finish();
								} else {
									LogUtil.d("antiAddictionFragment", msgCode
											+ ":" + msg);
									SnailUtil.showToast(msg);
								}
							} else {// 实名制访问失败
								LogUtil.d("antiAddictionFragment-noSuccess",
										errorString + ":" + responseString);
								// On transport failure errorString is parsed as JSON. errorcode
								// -10005 and -10004 map to fixed hints about the ID number and the
								// name; other codes show errormsg, which is empty when absent;
								// non-JSON text falls into the catch.
								JSONObject jsonObject = new JSONObject(
										errorString);
								String msg = jsonObject.optString("errormsg",
										"");
								int errorCode = jsonObject.optInt("errorcode",
										0);
								switch (errorCode) {
								case -10005:
									SnailUtil.showToast("请输入有效的身份证号");
									break;
								case -10004:
									SnailUtil.showToast("请输入正确的姓名");
									break;

								default:
									SnailUtil.showToast(msg);
									break;
								}
							}
						} catch (JSONException e) {
							LogUtil.e("TAG", e.getMessage(), e.getCause());
							SnailUtil.showToast("无法连接验证服务器");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_auth)) {
			saveUserCertification();
		} else if (v.equals(btnBack)) {
			mActivity.onBackPressed();// 返回
		}
	}

	@Override
	protected void snailFragmentBackPressed() {
		// Reports FAILED with "用户取消认证" through the shared listener, which callbackAntiAddiction
		// then clears.
		AntiAddictionLogic.callbackAntiAddiction(AntiAddictionLogic.FAILED, "用户取消认证");
	}
}
