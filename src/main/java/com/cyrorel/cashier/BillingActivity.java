/*
 * Builds the cashier screen in code from the order held in the cashier DataCache and lists five
 * payment methods. A tap writes the method id into the cached PaymentParams, and
 * PaymentMethodSession then posts the order to the imprest host. On msgcode 1, the reply's
 * orderPaymentParams and webPayUrl are stored in DataCache before helper.startPay runs. setPage
 * with PAGE_WEB swaps the screen for a WebView that loads the cached webPayUrl. Activity results
 * go to the helper, and the back key reports a cancel with code 0 through the cached callback.
 */
package com.cyrorel.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentConst;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.utils.CommonUtil;
import com.cyrorel.cashier.utils.T;
import com.cyrorel.cashier.utils.ThirdPaymentHelper;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;
import com.tortetro.mobilesdk.charge.adapter.ChargePlatformAdapter;
import com.tortetro.mobilesdk.charge.model.ChargePlatform;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier screen: the order and the payment methods. A chosen method gets its parameters from
 * the imprest server and hands over to ThirdPaymentHelper (a payment app) or to the web page (page
 * 6). Backing out reports a cancel.
 */
public class BillingActivity extends Activity {
	/**
	 * setPage acts only on this page number and ignores any other.
	 */
	static final int PAGE_WEB = 6;
	/**
	 * The three arrays are parallel: index i gives a method's id, name and icon resource name, so
	 * they must keep the same length and order.
	 */
	private static final int[] METHODS = { PaymentConst.ALIPAY, PaymentConst.WECHAT, PaymentConst.UPOMP,
			PaymentConst.WEB, PaymentConst.PAYPAL };
	private static final String[] METHOD_NAMES = { "支付宝", "微信支付", "银联支付", "网页支付", "PayPal" };
	private static final String[] METHOD_ICONS = { "snail_charge_alipay", "snail_charge_wechat", "snail_charge_unionpay",
			"snail_charge_web", "snail_charge_paypal" };

	private ThirdPaymentHelper helper;

	/** Asks the imprest server how to pay the order with a method. */
	static class PaymentMethodSession extends HttpSession {
		/**
		 * Reads the order from params when built, so platformid must already be set, as choose
		 * does.
		 */
		PaymentMethodSession(PaymentParams params) {
			// The full name is needed because the imported DataCache is the cashier's; the host
			// comes from the account service's cache.
			setAddress(String.format("%s/payment/params",
					com.albedex.data.DataCache.getInstance().hostParams.hostImprest));
			addParam("orderno", params.orderno);
			addParam("money", params.money);
			addParam("merchantid", params.merchantid);
			addParam("platformid", String.valueOf(params.platformid));
			addParam("ext", CommonUtil.getExtContent(params.getExt(), params.platformid));
			addParam("sign", CommonUtil.sign(params));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the engine's context to this activity, so code that reads MyEngine's context, such
		// as CommonUtil.getDeviceID, gets it.
		MyEngine.getEngine().setContext(this);
		helper = new ThirdPaymentHelper(this);
		// The order must already be in the cashier DataCache, as BillingService.startPay puts it
		// there. A null order throws at the text below.
		PaymentParams params = DataCache.getInstance().getPaymentParams();
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView order = new TextView(this);
		order.setText(params.productname + "  ¥" + params.money);
		page.addView(order);
		List<ChargePlatform> platforms = new ArrayList<ChargePlatform>();
		for (int i = 0; i < METHODS.length; i++) {
			platforms.add(new ChargePlatform(METHODS[i], METHOD_NAMES[i], METHOD_ICONS[i], false));
		}
		final ChargePlatformAdapter adapter = new ChargePlatformAdapter(this, platforms);
		ListView methods = new ListView(this);
		methods.setAdapter(adapter);
		methods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(adapter.getPlatFormId(position));
			}
		});
		page.addView(methods);
		setContentView(page);
	}

	void choose(int method) {
		// The choice is written into the shared PaymentParams, so the session below sees it. A
		// second tap overwrites it.
		DataCache.getInstance().getPaymentParams().platformid = method;
		HttpApp app = new HttpApp(this);
		app.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult result) {
				try {
					// A response that is not JSON text, or that lacks msgcode, throws into the
					// catch below.
					JSONObject reply = new JSONObject((String) result.getHttpSession().getResponseData());
					// Any msgcode other than 1 stops here and leaves the fields from an earlier
					// reply as they were.
					if (reply.getInt("msgcode") != 1) {
						T.shortShow(BillingActivity.this, reply.optString("message"));
						return;
					}
					// The null fallback leaves a missing key as null rather than an empty string.
					DataCache.getInstance().orderPaymentParams = reply.optString("orderPaymentParams", null);
					DataCache.getInstance().webPayUrl = reply.optString("webPayUrl", null);
					// Runs only after msgcode 1, once both fields are stored.
					helper.startPay(null);
				} catch (Exception e) {
					T.shortShow(BillingActivity.this, ResUtil.getString("snailcashier_payment_result_fail"));
				}
			}
		});
		app.request(new PaymentMethodSession(DataCache.getInstance().getPaymentParams()));
	}

	/** Shows a page of the cashier: the web payment's page. */
	public void setPage(int page, Bundle state) {
		// Any page other than PAGE_WEB leaves the current screen as it is and ignores state.
		if (page != PAGE_WEB) {
			return;
		}
		WebView web = new WebView(this);
		// JavaScript is turned on, and the plain WebViewClient makes links load inside this
		// WebView.
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		// webPayUrl stays null until a choose reply sets it, and it is passed to loadUrl as it is.
		web.loadUrl(DataCache.getInstance().webPayUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on to the helper after the base call.
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		String message = ResUtil.getString("snailcashier_payment_result_cancel");
		// The code and message are kept in DataCache before the callback runs. setPaymentCallback
		// clears the callback after its first use, so any later report does nothing.
		DataCache.getInstance().resultCode = 0;
		DataCache.getInstance().resultMessage = message;
		DataCache.getInstance().setPaymentCallback("BillingActivity.onBackPressed()", 0, message);
		// The base call finishes the activity after the cancel has been reported.
		super.onBackPressed();
	}
}
