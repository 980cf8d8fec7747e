/*
 * Shows a society's photo album in the inherited web view and lets permitted users open a
 * publishing page. initPage reads the page URL from the "comUrl" extra, cuts the groupId query
 * value out of it and sets up the title. onResume loads the URL through setupWebView and retries
 * once after a failure. Links clicked inside the page load in the same web view.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/*
 * 社团相册
 */
public class SchoolSocietyPhotoActivity extends WebViewActivity
{
    private CommonTitle titleBar;
    
    private String pageUrl;
    
    String groupId = "";
    
    /**
     * Counts failed loads over the activity's life and is never reset, so at most one retry
     * happens in total.
     */
    private int retryCount = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolsociety);
        initPage();
    }
    
    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
            if (loadingDialog != null && !loadingDialog.isShowing())
            {
                loadingDialog.isShowing();
            }
            boolean isLoaded = setupWebView();
            
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.cancel();
            }
            
            // 加载失败时稍后重试一次
            if (!isLoaded)
            {
                // Example: a first failure sets retryCount to 1, waits 500 ms on the calling
                // thread and calls onResume again; a second failure makes it 2, and retrying
                // stops.
                retryCount++;
                Thread.sleep(500);
                if (retryCount < 2)
                    onResume();
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }
        
    }
    
    @Override
    public boolean setupWebView()
    {
        boolean result = true;
        try
        {
            // Returns false only when loadUrl throws; page errors that the web view reports later
            // do not count.
            webView.loadUrl(pageUrl);
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }
        return result;
    }
    
    @Override
    protected boolean onUrlOverride(WebView view, String url)
    {
        boolean result = true;
        try
        {
            // Every link is loaded in this web view and reported as handled, unless loading
            // throws.
            view.loadUrl(url);
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
            ErrorReporter.getInstance().logException(e);
        }
        return result;
    }
    
    private boolean initPage()
    {
        boolean result = true;
        try
        {
            pageUrl = getIntent().getStringExtra("comUrl");
            
            // Example: "...?groupId=42&page=1" splits to "42&page=1", which is cut at the first
            // "&" to "42". A URL that contains "groupId" without "=", or a missing extra, throws
            // here, and the title setup below is skipped.
            if (pageUrl.contains("groupId"))
            {
                String[] datas = pageUrl.split("groupId=");
                groupId = datas[1];
                int index = groupId.indexOf("&");
                if (index >= 0)
                {
                    groupId = groupId.substring(0, index);
                }
            }
            initViews();
            titleBar = (CommonTitle)findViewById(R.id.title_school_society);
            titleBar.setup("相册", "返回", R.drawable.pubtitle_b_back, this);
            
            String tag = PrefUtils.getString("userStatus", "");
            // Any non-empty status except "4" gets the publish button, which opens a web page with
            // groupId appended as its params value.
            if (!TextUtils.isEmpty(tag) && !"4".equalsIgnoreCase(tag))
            {
                titleBar.setRightText("发布");
                titleBar.setRightClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PageNavigator.toWebPage(SchoolSocietyPhotoActivity.this,
                                                "/index.html?PageNav=133&plot=capplyactivity&flag=1&params=" + groupId);
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        
            case R.id.title_leftLayout:
            {
                finish();
                break;
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
