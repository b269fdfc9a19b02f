package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.sdkcore.util.MD5;

/**
 * The web notice: a dialog with a WebView sized as a share of the screen. The page talks to the
 * game through the JavaScript object {@code AnySDK} (close(), sendMessage(method, text)), and the
 * game calls the page's {@code onSign(text)} and {@code onGetUserInfo(text)}. Every call may come
 * from any thread.
 */
public class WebManager {
	private static SnailAnySDKForUnity unity;
	private static Dialog dialog;
	private static WebView webView;

	public static void setSnailAnySDKForUnity(SnailAnySDKForUnity snailAnySDKForUnity) {
		unity = snailAnySDKForUnity;
	}

	/** What the page may call. */
	static final class PageInterface {
		@JavascriptInterface
		public void close() {
			closeWebDialog();
		}

		@JavascriptInterface
		public void sendMessage(String method, String text) {
			if (unity != null) {
				unity.callsendUnityMessage(method, new Object[] { text });
			}
		}
	}

	public static void showWebPage(final Activity activity, final String url, final int gravity, final int offsetX,
			final int offsetY, final float widthPercent, final float heightPercent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeNow();
				webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
				webView.addJavascriptInterface(new PageInterface(), "AnySDK");
				dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(webView);
				Point size = new Point();
				activity.getWindowManager().getDefaultDisplay().getSize(size);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.gravity = gravity == 0 ? Gravity.CENTER : gravity;
				lp.x = offsetX;
				lp.y = offsetY;
				lp.width = (int) (size.x * widthPercent);
				lp.height = (int) (size.y * heightPercent);
				window.setAttributes(lp);
				dialog.show();
				webView.loadUrl(url);
			}
		});
	}

	private static void closeNow() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		webView = null;
	}

	public static void closeWebDialog() {
		if (webView == null) {
			return;
		}
		webView.post(new Runnable() {
			@Override
			public void run() {
				closeNow();
			}
		});
	}

	private static void callPage(Activity activity, final String function, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					webView.evaluateJavascript("javascript:" + function + "('" + escape(text) + "')", null);
				}
			}
		});
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
	}

	public static void callJavaScriptSignMethod(Activity activity, String signText) {
		callPage(activity, "onSign", signText);
	}

	/** Signs the account's data (the MD5 of ticket, user id, user name and app id) for the page. */
	public static void accountInfoMD5Encode(Activity activity, String ticket, String userid, String username,
			String appid) {
		String sign = MD5.encrypt(ticket + userid + username + appid);
		callPage(activity, "onSign", "ticket=" + ticket + "&userid=" + userid + "&username=" + username + "&appid="
				+ appid + "&sign=" + sign);
	}

	public static void callJavaScriptGetUserInfoMethod(Activity activity, String text) {
		callPage(activity, "onGetUserInfo", text);
	}
}
