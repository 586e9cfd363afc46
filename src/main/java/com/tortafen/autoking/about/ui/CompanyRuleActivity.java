/*
 * Shows a fixed web page inside the activity's own WebView, with zoom controls, JavaScript and
 * viewport scaling turned on. findViews has to run before setupViews, because setupViews
 * configures mWebViewRuleLink and calls loadUrl on it, and the field is null until findViews
 * assigns it. Callback keeps links that the page follows inside the same view.
 */
package com.tortafen.autoking.about.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;

public class CompanyRuleActivity extends BaseActivity
{
    WebView mWebViewRuleLink;
    private static final String RULE_LINK = "http://www.company.example/about/rule/";

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_company_rule;
    }

    @Override
    public void getBundle()
    {
        // Nothing to do
    }

    @Override
    public void findViews()
    {
        mWebViewRuleLink = (WebView) findViewById(R.id.webView_company_rule_link);
    }

    @Override
    public void setupViews()
    {
        mWebViewRuleLink.setWebViewClient(new Callback()); //最重要的方法，一定需要

        // Build the Settings for WebView
        WebSettings webSettings = mWebViewRuleLink.getSettings();

        // Enable built-in zoom
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDisplayZoomControls(true);
        webSettings.setJavaScriptEnabled(true); //開啓JS功能，ajax等功能
        webSettings.setLoadWithOverviewMode(true); // 縮小頁面以符合畫面寬度
        webSettings.setUseWideViewPort(true); // 支援viewport寬度設定

        try
        {
            // load the url
            mWebViewRuleLink.loadUrl(RULE_LINK);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The toast covers only an exception thrown by the loadUrl call itself.
            UtilityApi.showToast(this, "讀取網頁失敗");
        }
    }

    @Override
    public void setupListeners()
    {
        // Nothing to do
    }

    private class Callback extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url); //強制在自己的WebView上開啓連結，不使用外部瀏覽器
            return false;
        }
    }
}
