/*
 * Hosts a web view whose pages are driven by an ITTManager. setupViews builds the manager from the
 * signed-in account and the device IMSI value, then loads the manager's login URL. setupListeners
 * sends every link the page follows through the manager. When the manager asks for the caption,
 * the activity shows a dialog the manager builds and dismisses it from that dialog's own click
 * listener. findViews must run first, because both later steps use mWebView, and the URL callback
 * relies on mITTManager having been set in setupViews.
 */
package com.tortafen.autoking.market.ui;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.utility.itt.ITTManager;

/**
 * The iListen tour: its web pages, entered with the member's login code. A page link to an album
 * (open.do) or a track choice (get_play_list.do) is handed to ITTManager, which plays it with a
 * media notification; the first album played shows the caption once.
 */
public class UIITTActivity extends BaseActivity {

    WebView mWebView;
    ITTManager mITTManager;
    Dialog mCaptionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_itt;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void findViews() {
        mWebView = (WebView) findViewById(R.id.webview_itt);
    }

    @Override
    public void setupViews() {
        // The account name goes through adjustNull before it is handed to the manager along with
        // the IMSI value.
        String uid = UtilityApi.adjustNull(KingwayAccountSdk.getUserInfo(this).getAccount());
        mITTManager = new ITTManager(this, uid, UtilityApi.getIMSI(this));

        WebSettings settings = mWebView.getSettings();
        // These settings are applied before loadUrl, so the first page already runs with
        // JavaScript and DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.loadUrl(mITTManager.getLoginUrl());
    }

    @Override
    public void setupListeners() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each URL the page navigates to is passed to the manager; the listener's
                // onComplete does nothing here.
                mITTManager.operate(UIITTActivity.this, url, new ITTManager.OnITTListening() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onShowCaption() {
                        // The dialog is kept in mCaptionDialog so that its click listener
                        // dismisses that same dialog, and the field is assigned before show is
                        // called.
                        mCaptionDialog = mITTManager.showITTCaptionDlg(UIITTActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCaptionDialog.dismiss();
                            }
                        });
                        mCaptionDialog.show();
                    }
                });
                // Returning false lets the web view go on loading the URL itself after the manager
                // has been given it.
                return false;
            }
        });
    }
}
