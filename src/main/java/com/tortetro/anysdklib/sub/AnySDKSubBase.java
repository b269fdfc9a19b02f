/*
 * A template for a channel plug-in: each public final entry point forwards to a protected hook, so
 * a channel changes behaviour only by overriding hooks. init, login, logout, switchAccount and
 * exitGame build a fresh empty param on every call. createOrder, pay, submitLoginInfo, createRole
 * and roleLevelUp pass the caller's param through unchanged. Each default hook only writes a
 * warning through LogTool and never calls its callback, so a caller waiting on one hears nothing
 * until a channel overrides it.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.util.LogTool;

/**
 * A channel's plug-in: AnySDK creates it, sets its activity and calls its hooks, which the channel
 * overrides. A hook the channel leaves alone only logs the call. Named calls reach the plug-in's
 * public methods that take a ParameterMap.
 */
public class AnySDKSubBase {
	private static final String TAG = "AnySDKSubBase";

	/**
	 * Null until assigned from outside, and no method in this class reads it; a hook that uses it
	 * depends on that assignment coming first.
	 */
	public Activity activity;

	/**
	 * The default never calls the callback; an override can keep it for later
	 * onChannelAccountLogout reports.
	 */
	protected void onInit(InitParam param, InitCallback callback) {
		LogTool.w(TAG, "onInit not handled by the channel");
	}

	protected void onLogin(LoginParam param, LoginCallback callback) {
		LogTool.w(TAG, "onLogin not handled by the channel");
	}

	protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) {
		LogTool.w(TAG, "onCreateOrder not handled by the channel");
	}

	/**
	 * The param and callback arrive exactly as the caller passed them, with no null check on
	 * either.
	 */
	protected void onPay(PayParam param, PayCallback callback) {
		LogTool.w(TAG, "onPay not handled by the channel");
	}

	protected void onLogout(LogoutParam param, LogoutCallback callback) {
		LogTool.w(TAG, "onLogout not handled by the channel");
	}

	protected void onSwitchAccount(SwitchAccountParam param) {
		LogTool.w(TAG, "onSwitchAccount");
	}

	protected void onExitGame(ExitGameParam param) {
		LogTool.w(TAG, "onExitGame not handled by the channel");
	}

	protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
		LogTool.w(TAG, "onSubmitLoginInfo not handled by the channel");
	}

	protected void onCreateRole(CreateRoleParam param) {
		LogTool.w(TAG, "onCreateRole not handled by the channel");
	}

	protected void onRoleLevelUp(RoleLevelUpParam param) {
		LogTool.w(TAG, "onRoleLevelUp not handled by the channel");
	}

	protected void onEnterUserCenter() {
		LogTool.w(TAG, "onEnterUserCenter not handled by the channel");
	}

	/**
	 * Empty and silent, unlike the hooks above; a channel overrides it to receive permission
	 * results.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	// What AnySDK calls: each runs the hook of the same name.

	public final void init(InitCallback callback) {
		// A fresh InitParam per call, so nothing an override puts in it carries over to the next
		// init.
		onInit(new InitParam(), callback);
	}

	public final void login(LoginCallback callback) {
		onLogin(new LoginParam(), callback);
	}

	public final void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
		onCreateOrder(param, callback);
	}

	public final void pay(PayParam param, PayCallback callback) {
		onPay(param, callback);
	}

	public final void logout(LogoutCallback callback) {
		onLogout(new LogoutParam(), callback);
	}

	/**
	 * Takes no callback, so any result of the switch reaches the game only through what the
	 * override does itself.
	 */
	public final void switchAccount() {
		onSwitchAccount(new SwitchAccountParam());
	}

	public final void exitGame() {
		onExitGame(new ExitGameParam());
	}

	public final void submitLoginInfo(SubmitLoginInfoParam param) {
		onSubmitLoginInfo(param);
	}

	public final void createRole(CreateRoleParam param) {
		onCreateRole(param);
	}

	public final void roleLevelUp(RoleLevelUpParam param) {
		onRoleLevelUp(param);
	}

	public final void enterUserCenter() {
		onEnterUserCenter();
	}
}
