/*
 * Callers build the launch intent with getIntent or getIntentAroundTmc. getBundle reads the URL
 * and title extras before setupViews loads the page, an order that BaseActivity's onCreate keeps.
 * A missing URL leaves the view blank under the title.
 */
package com.tortafen.autoking.common.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortafen.api.web.WebServiceApi;
import com.tortafen.autoking.R;
import com.tortafen.utility.MyLocationManager;

import java.util.Locale;

/**
 * Shows a web page inside the app, its title in the bar; links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    static final String BUNDLE_URL = "bundle_url";
    static final String BUNDLE_TITLE = "bundle_title";
    /** The traffic page around a position, on the TMC server. */
    static final String AROUND_TMC_URL = "http://tmc.traffic.example/wa_tmc/AroundTmc?lat=%.6f&lon=%.6f";

    private WebView mWebView;
    private String mUrl;
    private String mTitle;

    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_TITLE, title);
        return intent;
    }

    /**
     * The traffic around the car's last known position.
     */
    public static Intent getIntentAroundTmc(Context context) {
        Location location = MyLocationManager.getLastKnowKwPositionLocation(context);
        // Locale.ROOT keeps a dot as the decimal separator whatever the device language, and %.6f
        // gives six places, e.g. 25.033 and 121.5654 become lat=25.033000&lon=121.565400.
        String url = WebServiceApi.getServerUrl(String.format(Locale.ROOT, AROUND_TMC_URL,
                location.getLatitude(), location.getLongitude()));
        return getIntent(context, url, context.getString(R.string.around_tmc_item));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void getBundle() {
        mUrl = getIntent().getStringExtra(BUNDLE_URL);
        mTitle = getIntent().getStringExtra(BUNDLE_TITLE);
    }

    @Override
    public void findViews() {
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void setupViews() {
        setSystembarTitle(mTitle);
        WebSettings settings = mWebView.getSettings();
        // Scripts and DOM storage are enabled for every page loaded here, including the traffic
        // page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting any WebViewClient is what keeps followed links in this view; without one they
        // would be handed to the browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void setupListeners() {
    }
}
