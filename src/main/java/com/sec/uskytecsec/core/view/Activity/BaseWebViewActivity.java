/*
 * Abstract screen base that builds a WebView through WebViewHelper in onCreate and keeps the
 * helper and the view in private fields. The view is not added to any layout here.
 */
package com.sec.uskytecsec.core.view.Activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.sec.uskytecsec.core.view.web.WebViewHelper;

public abstract class BaseWebViewActivity extends BaseActivity {

    private WebViewHelper webViewHelper;
    private WebView webView;
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        webViewHelper = new WebViewHelper(context);
        webView = webViewHelper.createWebView(context);
        
    }
    
}
