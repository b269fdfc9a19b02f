/*
 * Shows the user disclaimer page in a WebView inside an SDK fragment. onCreateView inflates the
 * layout. onActivityCreated then calls initViews, which wires the back button, configures the
 * WebView, installs its clients and loads the fixed URL, in that order.
 */
package com.tortetro.mobilesdk.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;

/**
 * @function 游戏用户免责页
 * 
 */
public class SnailProtocolFragment extends SnailFragment {

	/**
	 * Fixed page address that loadPage opens; it is not read from any other setting.
	 */
	public final String URL = "http://apiapp.vendor.example/activity/treaty.html";

	private WebView protocolWeb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(getResLayoutID("snail_protocol_layout"),
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		getResView("back_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to the hosting activity rather than handled by the fragment.
                mActivity.onBackPressed();
            }
        });
		protocolWeb = (WebView) getResView("protocol_web");
		// Settings and clients are applied before loadPage, so the very first request already uses
		// JavaScript, DOM storage and in-view link handling.
		setWebViewSettings();
		setListeners();
		loadPage();
	}

	private void setListeners() {
		protocolWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links inside the page load in this same WebView; returning true tells the
				// WebView the URL was handled here, so it is not handed to an external browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		protocolWeb.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}

	private void setWebViewSettings() {
		protocolWeb.getSettings().setJavaScriptEnabled(true); // 可用JS
		protocolWeb.getSettings().setBuiltInZoomControls(false); // 不显示放大缩小按钮
		protocolWeb.getSettings().setDomStorageEnabled(true);// 本地可存储
		protocolWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
		// 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
		protocolWeb.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 缓存最多可以有8M
		protocolWeb.getSettings().setAllowFileAccess(true);// 可读取文件
		protocolWeb.getSettings().setAppCacheEnabled(true);
		protocolWeb.setHorizontalScrollBarEnabled(true);// 显示水平滚动条
	}

	private void loadPage() {
		protocolWeb.loadUrl(URL);
	}

}
