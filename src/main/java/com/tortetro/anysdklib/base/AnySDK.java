/*
 * Keeps the plug-in, the activity and the event listener as static state that every call shares,
 * so init must run before account, pay or role calls reach anything. Each forwarding method goes
 * through ready, which logs and drops the call when no plug-in loaded; events flow the other way,
 * from the plug-in through emitListener to the one listener.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.EventListener;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ParameterMap;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;

import java.lang.reflect.Method;

/**
 * The channel layer between the game bridge and the channel's plug-in. init creates the plug-in
 * (the class named by SUB_CLASS); every later call goes to it. Without a plug-in, calls are only
 * logged.
 */
public class AnySDK {
	private static final String TAG = "AnySDK";
	static final String SUB_CLASS = "com.tortetro.anysdksub.AnySDKSub";

	/**
	 * Null until init loads the plug-in, and set back to null when a later init fails.
	 */
	private static AnySDKSubBase sub;
	private static Activity activity;
	private static EventListener eventListener;

	public static Activity getActivity() {
		return activity;
	}

	/** Creates the channel's plug-in for the activity and runs its init. */
	public static void init(Activity activity, InitCallback callback) {
		// The activity is kept even when the plug-in cannot load, so getActivity still returns it.
		AnySDK.activity = activity;
		try {
			// The class needs a public no-argument constructor; a missing class, a failing
			// constructor or a class that is not an AnySDKSubBase all end in the catch.
			sub = (AnySDKSubBase) Class.forName(SUB_CLASS).getConstructor().newInstance();
		} catch (Exception e) {
			sub = null;
			LogTool.w(TAG, "no channel plug-in " + SUB_CLASS + ": " + e);
			return;
		}
		// The plug-in gets the activity before its own init runs, so its init can use it.
		sub.activity = activity;
		sub.init(callback);
	}

	/**
	 * Logs a warning naming the call when no plug-in is loaded; true means the call may go on.
	 */
	private static boolean ready(String call) {
		if (sub == null) {
			LogTool.w(TAG, call + ": no channel plug-in");
		}
		return sub != null;
	}

	public static void setDebugMode(boolean debug) {
		// Debug mode goes straight to the utility class and works without a plug-in.
		AnySDKUtil.setDebugMode(debug);
	}

	public static void login(LoginCallback callback) {
		if (ready("login")) {
			sub.login(callback);
		}
	}

	public static void logout(LogoutCallback callback) {
		if (ready("logout")) {
			sub.logout(callback);
		}
	}

	public static void pay(PayParam param, PayCallback callback) {
		if (ready("pay")) {
			sub.pay(param, callback);
		}
	}

	public static void switchAccount() {
		if (ready("switchAccount")) {
			sub.switchAccount();
		}
	}

	public static void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
		if (ready("createOrder")) {
			sub.createOrder(param, callback);
		}
	}

	public static void submitLoginInfo(SubmitLoginInfoParam param) {
		if (ready("submitLoginInfo")) {
			sub.submitLoginInfo(param);
		}
	}

	public static void createRole(CreateRoleParam param) {
		if (ready("createRole")) {
			sub.createRole(param);
		}
	}

	public static void roleLevelUp(RoleLevelUpParam param) {
		if (ready("roleLevelUp")) {
			sub.roleLevelUp(param);
		}
	}

	public static void exitGame() {
		if (ready("exitGame")) {
			sub.exitGame();
		}
	}

	public static void enterUserCenter() {
		if (ready("enterUserCenter")) {
			sub.enterUserCenter();
		}
	}

	/** Runs the plug-in's public method {@code method(ParameterMap)}; a plug-in without it only logs. */
	public static void call(String method, AnySDKCallbackParam param) {
		if (!ready(method)) {
			return;
		}
		try {
			// getMethod finds only public methods, inherited ones included, whose single parameter
			// is declared exactly as ParameterMap.
			Method target = sub.getClass().getMethod(method, ParameterMap.class);
			target.invoke(sub, param);
		} catch (NoSuchMethodException e) {
			LogTool.w(TAG, "the channel has no " + method);
		} catch (Exception e) {
			LogTool.w(TAG, method + " failed: " + e);
		}
	}

	/** Who hears the events that the plug-in emits. */
	public static void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	public static void emitListener(String event, AnySDKCallbackParam param) {
		// With no listener set, emitted events are dropped.
		if (eventListener != null) {
			eventListener.onEvent(event, param);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Unlike the other calls, this one skips without logging when there is no plug-in.
		if (sub != null) {
			sub.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
