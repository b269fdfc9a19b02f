/*
 * Shows a real-name certification form that collects a name, an identity number and a phone
 * number, prefilled from shared preferences. On activity creation it either configures itself from
 * its arguments bundle (close permission, failure tip, anti-addiction wording) or, with no bundle,
 * asks the server for the current certification state and switches between the form and a result
 * layout. Submitting saves the inputs locally, hides the form behind a progress bar and calls
 * updateCertification, whose callback restores the form or shows the submitted state. When
 * detached with the back button visible, it reports cancellation or submission through
 * RealNameLogic.
 */
package com.tortetro.mobilesdk.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.JSONHelper;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public class SnailRealNameFragment extends SnailFragment implements
        View.OnClickListener {
	/**
	 * Used only inside log messages; the log tag passed to LogUtil is the literal "TAG".
	 */
	private String TAG = SnailRealNameFragment.class.getSimpleName();
	private EditText et_realname, et_identity, et_phoneno;
	private View btn_auth, certification_layout, certification_ok_layout;
	/**
	 * True when the user may leave this screen: set from the close argument, when no bundle is
	 * given, or after an accepted submission.
	 */
	public boolean canReturn;
	private LinearLayout back_btn;
	private TextView tipsContent;
	public static final String EXTEND_STATE = "state";
	public static final String EXTEND_IF_CLOSE = "close";
	public static final String EXTEND_IF_FROM_FANG_CHEN_MI = "if_from_fang_chen_mi";
	public boolean isFromFangChenMi;
	private LinearLayout back_btn_noback;

	private TextView txt_fail;
	private ProgressBar progressBar;
	
	private View btnBack;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
		 LogUtil.d("TAG", TAG+" onCreateView");
		return inflater.inflate(SnailUtil.getLayoutId(getActivity(),
				"snail_certification_fragment"), container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("TAG", TAG+" onActivityCreated");

		// Without a logged-in user the fragment closes at once and every view field stays null,
		// which onDetach tolerates through its null check on back_btn.
		if (!this.isLogined()) {
			mActivity.onBackPressed();
			return;
		}

		back_btn = (LinearLayout) getResView("back_btn");
		tipsContent = (TextView) getResView("snail_notice_certification_label");
		back_btn_noback = (LinearLayout) getResView("back_btn_noback");
		// Found through the activity's whole view hierarchy under the same "back_btn" id; its
		// clicks reach onClick and go back.
		btnBack = getActivity().findViewById(SnailUtil.getResId(getActivity(),"back_btn","id"));
		btnBack.setOnClickListener(this);
		progressBar = (ProgressBar) getResView("progressbar");
		certification_layout = getResView("certification_layout");
		certification_ok_layout = getResView("certification_ok_layout");
		et_realname = (EditText) getResView("snail_certification_input_realname");
		et_identity = (EditText) getResView("snail_certification_input_identity");
		et_phoneno = (EditText) getResView("snail_certification_phoneno");

		// Prefills the inputs with the values saveUserCertification stored on an earlier attempt,
		// so a failed submission keeps what the user typed.
		SharedReader reader = new SharedReader();
		et_realname.setText(reader.getCertificationName());
		et_identity.setText(reader.getCertificationPasswd());
		et_phoneno.setText(reader.getCertificationPhoneno());
		btn_auth = getResView("snail_certification_auth");
		txt_empty = (TextView) getResView("txt_empty");
		txt_fail = (TextView) getResView("txt_fail_tip");
		Bundle bundle = getArguments();
		LogUtil.d("TAG", "bundle==="+bundle);
		if (bundle != null) {
			
			if(bundle.getBoolean(EXTEND_IF_FROM_FANG_CHEN_MI, false)){
				tipsContent.setText(getResString("snail_notice_certification_label_from_fang_chen_mi"));
			}
			
			// Close permission, layout and failure tip are only applied when a real-name listener
			// is registered; otherwise the views keep their layout defaults and no server query
			// runs.
			if (RealNameLogic.hasRealNameListener()) {
				canReturn = bundle.getBoolean(EXTEND_IF_CLOSE, false);
				if (canReturn) {
					back_btn.setVisibility(View.VISIBLE);
					back_btn_noback.setVisibility(View.GONE);
				} else {
					back_btn.setVisibility(View.GONE);
					back_btn_noback.setVisibility(View.VISIBLE);
				}
				// In this branch the form is shown directly, without asking the server for the
				// current state.
				cancelProDialog();
				certification_layout.setVisibility(View.VISIBLE);
				String state = bundle.getString(EXTEND_STATE);
				// state 4: previous certification failed
				if (!TextUtils.isEmpty(state) && Integer.parseInt(state) == RealNameLogic.FAILED) {
					txt_fail.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// With no arguments the user may always leave, and the server status decides which
			// layout appears.
			canReturn = true;
			back_btn.setVisibility(View.VISIBLE);
			back_btn_noback.setVisibility(View.GONE);
			epsQuery();
		}
		btn_auth.setOnClickListener(this);
	}

	private void cancelProDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private TextView txt_empty;
	

	/**
	 * Asks the server for the certification status and picks the layout: 3 (certified) and 2
	 * (checking) show the result layout with a matching message and stop; 1 and 4 fall through to
	 * show the form, with 4 also showing the failure tip; any other status only hides the progress
	 * bar.
	 */
	private void epsQuery() {

		RealNameRequest.queryUserCertification(new QueryRealNameCallback() {

			@Override
			public void result(int status) {
				cancelProDialog();
				if (1 == status) {
				} else if (4 == status) {
					txt_fail.setVisibility(View.VISIBLE);
				} else if (3 == status) {
					txt_empty.setText(SnailUtil.getResId(mActivity,
							"snail_notice_certification_ok", "string"));
					certification_layout.setVisibility(View.GONE);
					certification_ok_layout.setVisibility(View.VISIBLE);
					return;
				} else if (2 == status) {
					txt_empty.setText(SnailUtil.getResId(mActivity,
							"snail_notice_certification_checking", "string"));
					certification_layout.setVisibility(View.GONE);
					certification_ok_layout.setVisibility(View.VISIBLE);
					return;
				} else {
					return;
				}
				certification_ok_layout.setVisibility(View.GONE);
				certification_layout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Checks the trimmed inputs in the order name, identity, phone, and stops at the first empty
	 * one with a toast of that field's hint. Inputs are saved before the request so they survive a
	 * failure.
	 */
	private void saveUserCertification() {

		final String realName = et_realname.getText().toString().trim();
		final String identity = et_identity.getText().toString().trim();
		String phoneNo = et_phoneno.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			SnailUtil.showToast(et_realname.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(identity)) {
			SnailUtil.showToast(et_identity.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(phoneNo)) {
			SnailUtil.showToast(et_phoneno.getHint().toString());
			return;
		}
		final SharedWriter writer = new SharedWriter();
		writer.saveCertificationNameAndPasswd(realName, identity, phoneNo);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// The form stays hidden while the request runs; the callback always shows it again first.
		certification_layout.setVisibility(View.GONE);

		AlbeDexManager.updateCertification(mActivity, new SharedReader()
				.getAid(), phoneNo, realName, identity,
				new SnailSDK.Callback() {

					@Override
					public void onCallback(boolean isSuccess, String info,
							String[] datas, String errdata) {
						try {
							cancelProDialog();
							// Shown again before any JSON parsing, so even the exception path
							// leaves the form visible.
							certification_layout.setVisibility(View.VISIBLE);
							if (isSuccess) {
								JSONObject json = new JSONObject(info);
								// Only msgcode 1 counts as accepted; a missing code becomes -1 and
								// shows the server message or a fallback text.
								int msgCode = JSONHelper.getInt(json,
										"msgcode", -1);
								switch (msgCode) {
								case 1:
									canReturn = true;
									// Makes onDetach report code 2 instead of 1.
									hasAuth = true;
									txt_empty.setText(SnailUtil
											.getResId(
													mActivity,
													"snail_notice_certification_checking",
													"string"));
									certification_ok_layout
											.setVisibility(View.VISIBLE);
									certification_layout
											.setVisibility(View.GONE);
									back_btn.setVisibility(View.VISIBLE);
									back_btn_noback.setVisibility(View.GONE);

									break;
								default:
									SnailUtil.showToast(JSONHelper.getString(
											json, "message", "未知错误."));
									break;
								}
							} else {
								// Server-side rejections: errorcode -10005 and -10004 get fixed
								// toasts about the identity number and the name; any other code
								// shows errormsg, which defaults to an empty string.
								JSONObject jsonObj = new JSONObject(errdata);
								String error = jsonObj.optString("errormsg",
										"");
								int code = jsonObj.optInt("errorcode", 0);
								switch (code) {
								case -10005:
									SnailUtil.showToast("请输入有效的身份证号");
									break;
								case -10004:
									SnailUtil.showToast("请输入正确的姓名");
									break;
								default:
									SnailUtil.showToast(error);
									break;
								}

							}
						} catch (Exception e) {
							// Malformed info or errdata JSON ends here with a generic toast
							// carrying code 114.
							SnailUtil.showToast("服务器返回数据异常"
									+ SnailUtil
											.appendCode(114));
							LogUtil.e("TAG", e.getMessage(), e.getCause());
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_auth)) {
			saveUserCertification();
		}else if(v.equals(btnBack)){
			mActivity.onBackPressed();
		}

	}

	public boolean hasAuth = false;

	@Override
	public void onDetach() {
		super.onDetach();
		// Reports a result only when the back button is visible, that is when the user was allowed
		// to leave; a fragment that closed itself before finding its views reports nothing.
		if(back_btn != null && back_btn.getVisibility() == View.VISIBLE){
			// 1: cancelled, 2: certification submitted
			int code = 1;
			if(hasAuth){
				code = 2;
			}
			RealNameLogic.callbackRealName(code);
		}

	}

}
