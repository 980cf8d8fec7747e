/*
 * Displays the bundled help.html asset in a WebView laid out as a single column. A loading dialog
 * shown at start is cancelled when page progress reaches 100. onStart sets the title, hides the
 * right title button and makes the left one finish the screen.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sec.uskytecsec.R;

public class HelpWebViewActivity extends BaseActivity {
    private WebView wv; // 显示帮助的网页的WebView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpweb_view);

        wv = (WebView) findViewById(R.id.wv_help);
        wv.requestFocusFromTouch();
        WebSettings settings = wv.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应手机屏幕
        wv.loadUrl("file:///android_asset/help.html");
        pd.setMsg("正在加载");
        pd.show();
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only a progress of exactly 100 closes the dialog, so intermediate values leave
                // it showing.
                if (newProgress == 100) {
                    pd.cancel();
                }
            }

        });

    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	mTitlePane.setTitle("学生圈许可协议");
    	// GONE, unlike INVISIBLE, also removes the button's space from the title bar.
    	mTitlePane.getRightButton().setVisibility(View.GONE);
    	mTitlePane.setLeftButtonTextAndListener("",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
}
