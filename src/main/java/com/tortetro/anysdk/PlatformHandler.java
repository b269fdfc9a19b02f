/*
 * Each channel outcome becomes one Unity message whose method name tells the outcome and whose
 * text carries the details. Messages are handled on the thread of the looper passed in.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.EventListener;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

/**
 * Turns the account and pay messages that MainActivity posts into channel-layer calls (what: 1
 * login, 2 logout, 4 pay, 8 switch account, 16 create order), and sends their results, and the
 * events the channel emits, to the game as Unity messages.
 */
public class PlatformHandler extends Handler {
	public PlatformHandler(Activity activity, Looper looper) {
		super(looper);
		// AnySDK keeps a single listener, so a handler built later takes over every event; the
		// game gets only the event's "result" parameter.
		AnySDK.setEventListener(new EventListener() {
			@Override
			public void onEvent(String event, AnySDKCallbackParam param) {
				send(event, param.param("result"));
			}
		});
	}

	private static void send(String method, Object... args) {
		SnailAnySDKForUnity.getInstance().callsendUnityMessage(method, args);
	}

	/**
	 * The callbacks are kept as fields, so repeated login, pay or order messages reuse one of
	 * each.
	 */
	private final LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onLoginSuccess(LoginSuccessParam param) {
			// The game receives userId|token|loginString, with any null part left empty.
			send("onLoginSuccess", param.userId(), param.token(), param.loginString());
		}

		@Override
		public void onLoginCancel(FailedOrCancelParam param) {
			send("onLoginCancel", param.msg());
		}

		@Override
		public void onLoginFail(FailedOrCancelParam param) {
			// The Unity method is onLoginFailed, which differs from the callback's name.
			send("onLoginFailed", param.msg());
		}
	};

	private final PayCallback payCallback = new PayCallback() {
		@Override
		public void onPaySuccess(PaySuccessParam param) {
			send("onPaySuccess", param.msg());
		}

		@Override
		public void onPayCancel(FailedOrCancelParam param) {
			send("onPayCancel", param.msg());
		}

		@Override
		public void onPayFailed(FailedOrCancelParam param) {
			send("onPayFailed", param.msg());
		}
	};

	private final CreateOrderCallback createOrderCallback = new CreateOrderCallback() {
		@Override
		public void onCreateOrder(CreateOrderCallbackParam param) {
			send("onCreateOrderSuccess", param.orderNumber());
		}

		@Override
		public void onCreateOrderFailed(FailedOrCancelParam param) {
			// A failure reaches the game as msg|resultCode.
			send("onCreateOrderFailed", param.msg(), param.param("resultCode"));
		}
	};

	@Override
	public void handleMessage(Message msg) {
		// getData creates an empty Bundle when none was attached, so a missing key reads as null
		// here, or as 0 for the float price.
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1:
			AnySDK.login(loginCallback);
			break;
		case 2:
			AnySDK.logout(new LogoutCallback() {
			});
			break;
		case 4:
			// serial becomes the channel's orderNumber. The price is read as a float, so a price
			// put into the Bundle as a string reads as 0, while createOrder below reads its price
			// as a string.
			PayParam pay = new PayParam().set("orderNumber", data.getString("serial"))
					.set("productId", data.getString("productId")).set("price", data.getFloat("price"))
					.set("productName", data.getString("productName")).set("desc", data.getString("desc"));
			AnySDK.pay(pay, payCallback);
			break;
		case 8:
			AnySDK.switchAccount();
			break;
		case 16:
			// Without a price the channel prices the product named by the extra from its price table.
			AnySDK.createOrder(new CreateOrderParam().serverId(data.getString("serverID"))
					.accountId(data.getString("accountID")).price(data.getString("price"))
					.productId(data.getString("extra")), createOrderCallback);
			break;
		default:
			// Other codes go to Handler's default handling, which ignores them.
			super.handleMessage(msg);
		}
	}
}
