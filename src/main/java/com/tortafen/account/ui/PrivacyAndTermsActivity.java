/*
 * Shows the privacy-and-terms page in a WebView. The launch intent from getIntent carries a
 * back-home flag that getBundle reads into mNeedBackHomeKey. setupViews relies on that flag and on
 * mWebView from findViews, so those two must run first. setupViews then loads the link stored in
 * PrivacyAndTermsCheck, or a bundled asset page when no record is stored.
 */
package com.tortafen.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortafen.account.utility.SettingsManager;
import com.tortafen.accountsystem.R;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;

public class PrivacyAndTermsActivity extends BaseActivity {

    WebView mWebView;

    boolean mNeedBackHomeKey;
    PrivacyAndTermsCheck mPrivacyAndTermsCheck;

    public static String BUNDLE_KEY_NEED_BACK_HOME_KEY = "bundle_need_back_home_key";

    public static Intent getIntent(Context context, boolean needBackHomeKey) {
        Intent i = new Intent(context, PrivacyAndTermsActivity.class);
        i.putExtra(BUNDLE_KEY_NEED_BACK_HOME_KEY, needBackHomeKey);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CustomActionBar.getInstance().showBackButton();
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_privacy_and_terms;
    }

    @Override
    void findViews() {
        mWebView = (WebView) findViewById(R.id.webView_adterms_link);
    }

    @Override
    void setupViews() {
        if (mNeedBackHomeKey)
            showBackHomeIcon();

        // A null result means no stored record, so the local Terms_of_Service.html asset is loaded
        // instead of a remote link.
        mPrivacyAndTermsCheck = SettingsManager.User.getPrivacyAndTermsCheck(this);
        if (mPrivacyAndTermsCheck != null)
            loadWebView(mPrivacyAndTermsCheck.getPrivacyLink());
        else
            loadWebView("file:///android_asset/Terms_of_Service.html");
    }

    @Override
    void setupListeners() {

    }

    private void loadWebView(String url) {
        // Setting this client keeps links clicked in the page inside this WebView.
        mWebView.setWebViewClient(new Callback());

        WebSettings mWebSettings;
        mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);

        //修正縮放
        mWebSettings.setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the view.
        mWebSettings.setUseWideViewPort(true);

        // A null or empty link, for example a stored record without a privacy link, shows the
        // failure toast instead of loading anything.
        if (UtilityApi.checkStringNotEmpty(url)) {
            try {
                mWebView.loadUrl(url);

            } catch (Exception e) {
                e.printStackTrace();
                UtilityApi.showToast(this, "讀取網頁失敗");
            }
        } else {
            UtilityApi.showToast(this, "讀取網頁失敗");
        }
    }

    private class Callback extends WebViewClient {
        /**
         * Loads the clicked URL in the same view, so navigation stays inside this activity.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    @Override
    void getBundle() {
        // Defaults to false when the extra is absent, so no back-home icon is shown.
        if (getIntent() != null)
            mNeedBackHomeKey = getIntent().getBooleanExtra(BUNDLE_KEY_NEED_BACK_HOME_KEY, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
