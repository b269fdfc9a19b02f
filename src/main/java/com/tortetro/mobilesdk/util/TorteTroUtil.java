/*
 * Static helpers for the SDK views that keep no state: three lookups pass a name and a resource
 * type string to SnailUtil.getResId. synCookies copies the logged-in session from SnailData into
 * the WebView cookie store for a page's domain, using getDomain to trim the URL. formatPhone
 * strips separators from a phone number.
 */
package com.tortetro.mobilesdk.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;

public class TorteTroUtil {

    /**
     * 获取布局id
     * @return id
     */
    public static int getLayoutId(Context context, String name) {

        return SnailUtil.getResId(context, name, "layout");
    }

    /**
     * 获取控件id
     * @return id
     */
    public static int getViewId(Context context, String name) {

        return SnailUtil.getResId(context, name, "id");
    }

    /**
     * 获取drawableId
     * @return id
     */
    public static int getDrawableId(Context context, String name) {

        return SnailUtil.getResId(context, name, "drawable");
    }

    // 同步cookies
    /**
     * @param context context
     * @param url url
     */
    public static void synCookies(Context context, String url) {

        // getInstance().sync() at the end only works after createInstance has been called, so it
        // is called on every sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        SnailData snailData = SnailData.getInstance();
        // The first argument is the URL the cookie is stored for: the page's domain.
        cookieManager.setCookie(getDomain(url), "nUserId=" + snailData.getLoginUin());
        cookieManager.setCookie(getDomain(url), "cIdentity=" + snailData.getSessionId());
        cookieManager.setCookie(getDomain(url), "nAppId=" + snailData.getAppId());

        CookieSyncManager.getInstance().sync();
    }

    public static String getDomain(String url) {

        if (url == null || url.isEmpty()) {
            return null;
        }
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                // 单个"/"时，剪切尾部
                if (i < url.length() - 1 && url.charAt(i + 1) != '/') {
                    return url.substring(0, i);
                }
                // 双个"/"时，前进两位
                if (i < url.length() - 1 && url.charAt(i + 1) == '/') {
                    i++;
                }
            }
        }

        // Reached when no single slash is followed by another character, so "a.com" and "a.com/"
        // come back unchanged, trailing slash included.
        return url;
    }

    /**
     * 对电话号码进行格式化<br>
     * 去掉电话中的空格和-
     * @param phoneNum 电话
     * @return 格式化后的字符串
     */
    public static String formatPhone(String phoneNum) {

        if (phoneNum == null || phoneNum.isEmpty()) {
            return null;
        }
        // For example, "138 0000-1111" becomes "13800001111". Empty input gives null, not an empty
        // string.
        return phoneNum.replace(" ", "").replace("-", "");
    }
}
