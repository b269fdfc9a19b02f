/*
 * A non-cancelable progress dialog that starts one of three login flows and reports the outcome to
 * the caller's AlbeDexListener. The flows are a quick login chosen from cached state, an account
 * and password login, and a register-then-login flow. Each public method sets a message and shows
 * the dialog before sending its request. Responses arrive through the inner AlbeDexCallBack, whose
 * commit is where the dialog is dismissed. When forwardTo is called, it can check activation state
 * and then the number of cached roles before handing off to game login, and it reads and clears
 * SnailMainActivity.gameActivity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortetro.mobilesdk.entry.AlbeDexListener;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.LoginRole;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.model.AccountListCache;
import com.tortetro.sdkcore.open.OnActiveResultListener;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.register.AccountRegisterRequest;
import com.tortetro.sdkcore.register.RegisterListener;
import com.tortetro.sdkcore.util.Const;
import com.tortetro.sdkcore.util.MD5;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.SnailUtil;

import java.util.HashMap;

public class AlbeDexProgressDialog extends ProgressDialog {
	private Activity mActivity;

	/**
	 * Cancelable is set to false so the back key cannot close the dialog, which leaves commit as
	 * the place where it is dismissed.
	 */
	public AlbeDexProgressDialog(Activity activity) {
		super(activity);
		setCancelable(false);
		this.mActivity = activity;
	}
	
	/**
	 * The choice of route depends only on flags read from shared preferences. If the last login
	 * was one-key, it tries a cached phone number, then a cached aid, then the SIM number, and
	 * finally random registration. Otherwise it uses a cached account and password, or registers
	 * randomly if none are stored.
	 */
	public void quickLogin(AlbeDexListener listener) {
		setMessage("正在登录...");
		show();
		AlbeDexCallBack albeDexCallBack = new AlbeDexCallBack(listener);
		SharedReader reader = new SharedReader();
		// 判断上次登录方式
		if (reader.getIsOneKey(true)) {
			// 快速登录
			if (reader.checkPhoneNumForImsiLogin()
					&& reader.getIsImsiLogin() && reader.checkUuid()) {
				// 通过手机号登录
				new ImsiLoginRequest().imsiLogin(mActivity,
						reader.getPhoneNumForImsiLogin(), albeDexCallBack);
			} else if (reader.checkAid() && reader.checkUuid()) {
				// 通过aid再登录
				new UplinkLoginRequest().oneKeyLogin(mActivity,
						reader.getAid(), reader.getUuid(), albeDexCallBack);
			} else {
				// 缓存中既没有手机号也没有aid
				String mobile = PhoneUtil.getSimCardInfo(getContext());
				// With no SIM number available, a random account is registered instead of
				// attempting a phone login.
				if (mobile == null) {
					// 无卡用户无法登录,给一个随机账号登录
					SdkServerUtil.randomRegister(mActivity,
							albeDexCallBack);
				} else {
					new ImsiLoginRequest().phoneNumLogin(mActivity, mobile,
							albeDexCallBack);
				}
			}
		} else {
			// 常规登录
			if (reader.checkAccount() && reader.checkPassword()) {
				new AccountLoginRequest().loginFromCache(mActivity,
						albeDexCallBack);
			} else {
				// 本地没有账号密码
				SdkServerUtil.randomRegister(mActivity, albeDexCallBack);
			}
		}
	}
	
	/**
	 * The final isRandom[0] value is passed to the login request.
	 */
	public void generalLogin(AlbeDexListener listener, final String account,
			String originPwd) {
		setMessage("正在登录...");
		show();
		final boolean[] isRandom = new boolean[] { true };
		String passwordForLogin = null;
		AlbeDexCallBack loginListener = new AlbeDexCallBack(listener);
		// The password stored locally for this account decides whether the typed text is treated
		// as a shortened display of a saved password.
		String shortPwd = new SharedReader().getPassword(account);
		// 先用本地的短密码登录
		if (!TextUtils.isEmpty(shortPwd)
				&& shortPwd.startsWith(originPwd)
				&& originPwd.length() == Const.PWD_SHOW_LENGTH) {
			// 后台自动分配时,缓存存有该密码是否为分配
			isRandom[0] = AccountListCache.getInstance(mActivity).getIsRandom(
					account);
			// If the field shows the first PWD_SHOW_LENGTH characters of the stored password and
			// the user left them unchanged, the full stored value is sent. The random flag cached
			// for that account is kept.
			passwordForLogin = shortPwd;
		} else {
			// 用户输入的原始密码,转码后登录
			isRandom[0] = false;
			// Any other input counts as a password typed by the user. It is sent as an uppercase
			// MD5 hex string with isRandom false.
			passwordForLogin = MD5.encrypt(originPwd).toUpperCase();
		}
		new AccountLoginRequest().login(mActivity, account, passwordForLogin,
				isRandom[0], loginListener);
	}
	
	public void generalRegister(AlbeDexListener listener,
			final String account, final String originPwd) {
		setMessage("正在注册...");
		show();
		final AlbeDexCallBack albeDexCallBack = new AlbeDexCallBack(listener);
		// 注册,成功后登录
		AccountRegisterRequest request = new AccountRegisterRequest();
		request.generalRegister(account, originPwd, new RegisterListener() {
			
			@Override
			public void onSuccess() {
				Handler handler = new Handler(Looper.getMainLooper());
				// After a successful registration, login waits 2500 ms on the main looper. It then
				// signs in with the same account and the uppercase MD5 of the original password.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {									
						new AccountLoginRequest().login(
								mActivity,
								account,
								MD5.encrypt(originPwd)
										.toUpperCase(), false,
								albeDexCallBack);
					}
				}, 2500);
			}
			
			@Override
			public void onFailure(final int resultCode, final String msg) {
				// Failure is posted to the UI thread, so the toast and the dismissal in end both
				// run there. end(2, resultCode) then reaches the listener as result(resultCode,
				// 2).
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SnailUtil.showToast(msg);
						albeDexCallBack.end(2, resultCode);
					}
				});
			}
		});
	}

	/**
	 * 
	 * @ClassName: AlbeDexCallBack
	 * @Description: 对外暴露的回调接口，当请求返回时回调开发者暴露的方法
	 * 
	 */
	private class AlbeDexCallBack implements LoginCallbackListener {
		private AlbeDexListener loginListener;

		private AlbeDexCallBack(AlbeDexListener loginListener) {
			this.loginListener = loginListener;
		}

		/**
		 * The listener is notified before the dismissal. The isShowing guard lets commit run more
		 * than once without dismissing an already closed dialog.
		 */
		private void commit(int roleId, int ret) {
			if (loginListener != null) {
				loginListener.result(roleId, ret);
			}
			if(AlbeDexProgressDialog.this.isShowing()) AlbeDexProgressDialog.this.dismiss();
		}

		@Override
		public void end(int LoginStatus, int statusCode) {
			int showStatus = LoginStatus;
			if (LoginStatus == 1) {
				showStatus = 1;
			} else if (LoginStatus == 2) {
				showStatus = 2;
			}
			// The caller's listener receives statusCode as its first argument and the status as
			// its second.
			commit(statusCode, showStatus);
		}

		@Override
		public void forwardTo() {
			// If activation codes are off, role login starts directly. Otherwise the server's
			// active state decides between role login and the activation dialog.
			if (SnailData.getInstance().isActivationCodeOpen()) {
				setMessage("正在验证信息...");
				SdkServerUtil.getActiveState(new OnActiveResultListener() {
					@Override
					public void unwantedActive() {
						startRoleLogin();
					}

					@Override
					public void needActive() {
						// The listener is told first with (0, -1). The activation dialog is then
						// built on the stored game activity, and the static reference is cleared
						// so it is not held afterwards.
						commit(0, -1);
						DialogSnailActivation dialogSnailActivation = new DialogSnailActivation(
								SnailMainActivity.gameActivity);
						SnailMainActivity.gameActivity = null;
						dialogSnailActivation.show();
					}
				});
			} else {
				startRoleLogin();
			}
		}

		/**
		 * The flow branches on the number of cached roles. With none, the dialog closes and the
		 * default game login runs. With exactly one, that role's nRoleUserId is checked before a
		 * team login. With two or more, the caller receives (0, 3) and no game login starts here.
		 */
		private void startRoleLogin() {
			HashMap<String, String>[] roleArr = LoginRole.getInstance()
					.getRoleMap();
			if (roleArr == null || roleArr.length < 1) {
				commit(0, -1);
				SdkServerUtil.gameLoginDefault(getContext());
			} else if (roleArr.length == 1) {
				setMessage("正在验证账号...");
				SdkServerUtil.getRoleIdentity(roleArr[0].get("nRoleUserId"),
						new RoleIdentityListener() {
							@Override
							public void result(int roleId, String identity[]) {
								commit(0, -1);
								SdkServerUtil.gameLoginByTeam(roleId, identity,
										getContext());
							}
						});
			} else {
				commit(0, 3);
			}
		}
	}
}
