package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkhttp.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies an order to the store's campaign server (a discount on a copied order): 0 copied, -1 not
 * in the campaign, -2 no connection, -3 no discount, else the server's code.
 */
public class CoolPlayServerUtil {
	static final String URL = "https://api.gamestore.example/store/platform/activity/order/copy";
	private static final CoolPlayServerUtil instance = new CoolPlayServerUtil();

	public interface CopyOrderListener {
		void result(int code);
	}

	public static CoolPlayServerUtil getInstance() {
		return instance;
	}

	public void sendOrder(int price, String serial, String orderJson, final CopyOrderListener listener)
			throws JSONException {
		RequestParams params = SdkServerUtil.loggedParams();
		params.put("iOrderMoney", String.valueOf(price));
		params.put("cSerial", serial);
		params.put("cOrder", new JSONObject(orderJson).toString());
		new AsyncHttpClient().post(URL, params, new JsonResponseHandler() {
			@Override
			void onReply(JSONObject reply) throws Exception {
				listener.result(reply.getInt("code"));
			}

			@Override
			void onError(int code) {
				listener.result(code == NO_CONNECTION ? -2 : -3);
			}
		});
	}
}
