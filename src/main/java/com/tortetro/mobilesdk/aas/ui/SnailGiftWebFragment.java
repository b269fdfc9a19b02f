/*
 * Shows a web page in an embedded WebView, taking the URL from the "url" argument or a fixed
 * default. Settings and listeners are installed before the first load. Every link is loaded inside
 * the same view, except links ending in ".apk", which are handed to the system to open. The title
 * bar starts blank and then follows the title the page reports.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class SnailGiftWebFragment extends SnailFragment {

    /**
     * The argument key for callers. onActivityCreated reads the same literal "url".
     */
    public static final String EXTRA_URL = "url";

    private WebView protocolWeb;
    private TextView mTitle;
    private String loadUrl;
    private View back_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(getResLayoutID("snail_protocol_layout"), container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        loadUrl = bundle.getString("url");
        // A missing or empty URL falls back to a fixed default page.
        if (TextUtils.isEmpty(loadUrl))
            loadUrl = "http://app.example";

        mTitle = (TextView) getResView("snail_protocol_title");

        if (null != mTitle) {
            // Blank until onReceivedTitle reports the page's own title.
            mTitle.setText("");
        }

        back_btn = getResView("back_btn");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        protocolWeb = (WebView) getResView("protocol_web");
        // Settings and listeners are applied before loadPage, so the first page already runs with
        // them.
        setWebViewSettings();
        setListeners();
        loadPage();

    }

    private void setListeners() {

        protocolWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means the WebView never navigates by itself.
                // ".apk" links go to whatever activity handles ACTION_VIEW for that URI, and all
                // other links load in this same view.
                if (url.endsWith(".apk")) {
                    Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(download);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }
        });

        protocolWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Show the title of the loaded page in the title view
                if (null != title && null != mTitle) {
                    // A null title, or a missing title view, leaves the current text unchanged.
                    mTitle.setText(title);
                }
            }
        });

    }

    private void setWebViewSettings() {
        protocolWeb.getSettings().setJavaScriptEnabled(true);
        protocolWeb.getSettings().setBuiltInZoomControls(false);
        protocolWeb.getSettings().setDomStorageEnabled(true);
        protocolWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        protocolWeb.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        protocolWeb.getSettings().setAllowFileAccess(true);
        protocolWeb.getSettings().setAppCacheEnabled(true);
        protocolWeb.setHorizontalScrollBarEnabled(true);
    }

    private void loadPage() {

        protocolWeb.loadUrl(loadUrl);
    }


}
