package com.sec.uskytecsec.core.view.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * Makes the WebView of a web screen, with JavaScript and DOM storage on.
 */
public class WebViewHelper {

	public WebViewHelper(Context context) {
	}

	public WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		return webView;
	}
}
