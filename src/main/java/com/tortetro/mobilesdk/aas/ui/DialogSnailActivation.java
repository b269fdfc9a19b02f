/*
 * Dialog that shows the activation web page in a WebView, sized from the screen and wired to a
 * JavaScript bridge. It loads the active URL from SnailData, or a default address when that is
 * empty, after setting cookies with the user id, session id and app id for that URL's domain.
 * Links to another host open in the external browser. currentUrl follows the committed navigation,
 * and the bridge returns login and user details only while that page's host matches the base URL's
 * host. Dismissing the dialog, from the page or by the user, always calls
 * SdkServerUtil.gameLoginDefault.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.mobilesdk.util.PhoneUtilities;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailTool;
import com.tortetro.sdkcore.util.SnailUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSnailActivation extends Dialog {

    private String url;

    /**
     * Volatile because the WebViewClient writes it on the UI thread while WebView runs
     * JavaScript-interface methods on a background thread.
     */
    private volatile String currentUrl;

    private static final String TAG = "DialogSnailActivation";
    private WebView webView;

    private Activity activity;

    public DialogSnailActivation(Activity activity) {
        super(activity, SnailUtil.getResId(activity, "SnailActivation", "style"));

        this.activity = activity;
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        LogUtil.d("TAG", String.format("width is %s height is %s", width, height));
        // Uses 80% of the shorter side at a 4:3 ratio. Landscape 1920x1080 gives a height of 864
        // and a width of 1152; portrait 1080x1920 gives a width of 864 and a height of 1152.
        if (width > height) {
            float scaled = height * 0.8f;
            params.height = (int) scaled;
            params.width = (int) (scaled * 4 / (float) 3);
        } else {
            float scaled = width * 0.8f;
            params.width = (int) scaled;
            params.height = (int) (scaled * 4 / (float) 3);
        }

        getWindow().setAttributes(params);

        setContentView(SnailUtil.getLayoutId(activity, "snail_activation_dialog"));
        this.setCancelable(true);

        // Runs on every dismissal, including the finish call from the page, so the default game
        // login always follows the dialog.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtil.d("DialogSnailActivation", "OnDismissListener enter");
                SdkServerUtil.gameLoginDefault(DialogSnailActivation.this.activity);

            }
        });

        // Must come after setContentView, because the WebView is looked up in that layout.
        initViews();

    }

    private void initViews() {

        url = SnailData.getInstance().getActiveUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://app.vendor.example";
        }

        webView = (WebView) findViewById(SnailUtil.getResId(getContext(),
                "webview", "id"));

        // webview 的一些配置
        setWebViewSettings();

        // 设置WebView是通过WebViewClient对象控制的
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.d("TAG", "webViewClient url is " + url);
                // Another site opens in the browser, away from the dialog's JavaScript interface.
                String host = Uri.parse(url).getHost();
                // Compares against the dialog's base url field, not the parameter of the same
                // name, ignoring case. A URL with no host also goes to the external browser.
                if (host == null || !host.equalsIgnoreCase(Uri.parse(DialogSnailActivation.this.url).getHost())) {
                    SnailTool.openExternalBrowser(activity, url);
                    return true;
                }
                // Same-host links stay in this WebView, so the bridge remains available to them.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The page that shows is the one whose navigation committed, not one only started.
                currentUrl = url;
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        LogUtil.d("TAG", "url is " + url);
        // Cookies are set before the first load so that the initial request carries them.
        synCookies(getContext(), url);
        LogUtil.d(TAG, url);
        webView.loadUrl(url);

    }

    private void synCookies(Context context, String url) {

        SharedReader reader = new SharedReader();

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, so only the three values set below are added for this
        // session.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(getDomain(url), "nUserId=" + reader.getUid());
        cookieManager.setCookie(getDomain(url), "cIdentity="
                + reader.getSessionId());
        cookieManager.setCookie(getDomain(url), "nAppId="
                + SnailData.getInstance().getAppId());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns false until the first navigation commits, so early bridge calls get empty results.
     */
    private boolean isActivationPage() {
        String page = currentUrl;
        if (page == null || url == null) {
            return false;
        }
        String pageHost = Uri.parse(page).getHost();
        String baseHost = Uri.parse(url).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(baseHost);
    }

    public static String getDomain(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        } else {
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) == '/') {
                    if (i < url.length() - 1 && url.charAt(i + 1) == '/') {
                        i++;
                    } else if (i < url.length() - 1 && url.charAt(i + 1) != '/') {
                        return url.substring(0, i);
                    }
                }
            }
            return url;
        }
    }

    /**
     * 设置WebView
     */
    private void setWebViewSettings() {
        // JavaScript has to be on for the page to call the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        // Replaces the whole user-agent string with a fixed value instead of adding to the default
        // one.
        webView.getSettings().setUserAgentString("freestore");
        // Every @JavascriptInterface method is callable from any page in this WebView under this
        // name; only getLoginInfo and getUserInfo check the page's host.
        webView.addJavascriptInterface(new FreeStoreInterface(),
                "FreeStoreInterface");
        webView.setHorizontalScrollBarEnabled(true);
    }

    final class FreeStoreInterface {

        public FreeStoreInterface() {
        }

        @JavascriptInterface
        public void copyToClipboard(final String text) {
            // Uses the text-only ClipboardManager from android.text, which takes a plain string.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);

        }

        @JavascriptInterface
        public String getLoginInfo() {

            if (!isActivationPage()) {
                // Pages on another host get an empty string instead of the credentials.
                return "";
            }

            SharedReader reader = new SharedReader();

            // Returned as one query-style string, for example
            // nUserId=<uid>&cIdentity=<session>&nAppId=<appId>, with the same values the cookies
            // carry.
            String result = "nUserId=" + reader.getUid() + "&" + "cIdentity=" + reader.getSessionId() + "&nAppId=" + SnailData.getInstance().getAppId();
            LogUtil.d("TAG", "getLoginInfo called");
            return result;
        }

        @JavascriptInterface
        public void finish() {
            // Dismissing runs the OnDismissListener, which starts the default game login.
            DialogSnailActivation.this.dismiss();
        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            // A page on another host gets the empty object "{}".
            if (!isActivationPage()) {
                return jsonObject.toString();
            }

            SharedReader reader = new SharedReader();
            try {
                jsonObject.put("woniutongxingzheng", reader.getPlainAccount());
                jsonObject.put("displayAccount", reader.getShowAlias());
                jsonObject.put("nickName", reader.getNickName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            return PhoneUtilities.getDeviceInfo(activity);
        }

        @JavascriptInterface
        public String getNetStatus() {
            return PhoneUtilities.getNetType(activity);
        }

        @JavascriptInterface
        public void openLocalPage(String title, String desc, int allowChangeSize, String url) {
            // Opens the given URL in the external browser whatever its host; the other arguments
            // are not used here.
            SnailTool.openExternalBrowser(activity, url);
        }
    }
}
