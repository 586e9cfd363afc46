/*
 * Shows one car news entry. The launching code builds an intent with getIntent, getBundle copies
 * its extras into fields, findViews binds the widgets, and onCreate then fills in the title,
 * description, date and a URL area. Empty strings and -1 stand for absent values, so each update
 * step leaves its widget as the layout defined it when its field holds one. The URL area depends
 * on the URL type: an image is loaded with Glide into a view sized to a third of the screen, while
 * audio, video and web types reveal a button that opens the URL in WebViewActivity.
 */
package com.tortafen.autoking.carnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.ui.WebViewActivity;
import com.tortafen.lib.telematics.db.news.CarNewsItem;

public class CarNewsInfoActivity extends BaseActivity {

    /**
     * Extra keys shared by getIntent, which writes them, and getBundle, which reads them, so each
     * string here defines both sides at once.
     */
    private static String BUNDLE_CAR_INFO_TITLE = "car_title";
    private static String BUNDLE_CAR_INFO_DESC = "car_desc";
    private static String BUNDLE_CAR_INFO_URL_TYPE = "car_url_type";
    private static String BUNDLE_CAR_INFO_URL = "car_url";
    private static String BUNDLE_CAR_INFO_DATE = "car_date";

    String mTitle;
    String mDescription;
    String mUrl;
    long mDateTimeInMillis;

    TextView mTextViewTitle;
    TextView mTextViewDate;
    TextView mTextViewDescription;

    Button mButtonWebPageLink;
    ImageView mImageViewWebUrl;

    /**
     * URL type codes carried in the intent extra. 0 and any code outside 1 to 4 have no case in
     * updateUrl, so nothing is shown for them.
     */
    public final int URL_TYPE_NONE = 0;
    public final int URL_TYPE_IMAGE = 1;
    public final int URL_TYPE_AUDIO = 2;
    public final int URL_TYPE_VIDEO = 3;
    public final int URL_TYPE_WEB = 4;
    /**
     * -1 means no type was supplied and matches the default read in getBundle.
     */
    int mUrlType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These steps read fields and widgets set by getBundle and findViews, so both must have
        // run before this point or the widget fields are still null.
        updateTitle();
        updateDescription();
        updateDateTimeInMillis();
        updateUrl();
    }

    private void updateTitle() {
        // An empty title is what getBundle stores for a missing extra, so the layout's own text
        // stays.
        if (mTitle != null && !mTitle.isEmpty()) {
            mTextViewTitle.setText(mTitle);
        }
    }

    private void updateDescription() {
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextViewDescription.setText(mDescription);
        }
    }

    /**
     * Audio, video and web all share the link button; only images are shown inline.
     */
    private void updateUrl() {
        switch (mUrlType) {
            case -1:
                return;
            case URL_TYPE_IMAGE:
                updateUrlWebImage();
                return;
            case URL_TYPE_AUDIO:
            case URL_TYPE_VIDEO:
            case URL_TYPE_WEB:
                updateUrlWebPage();
                return;
        }
    }

    private void updateUrlWebPage() {
        // No button is revealed for a missing URL, so the user can never open an empty page.
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }

        mButtonWebPageLink.setVisibility(View.VISIBLE);
        mButtonWebPageLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUrl and mTitle are read at click time, not when the listener is set.
                startActivity(WebViewActivity.getIntent(CarNewsInfoActivity.this, mUrl, mTitle));
            }
        });
    }

    private void updateUrlWebImage() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }

        // Glide loads asynchronously: a failed load shows the error drawable, and a successful one
        // fades in with the fade_in animation.
        Glide.with(this)
                .load(mUrl)
                .fitCenter()
                .error(R.drawable.market_app_screen_nopic)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide still place the error drawable in the view,
                        // so making the view visible shows that placeholder.
                        mImageViewWebUrl.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The height is a third of the screen and the width fills the parent, so a
                        // 1920-pixel-high screen gives a 640-pixel-tall view. The params type
                        // expects a LinearLayout parent.
                        DisplayMetrics metrics = UtilityApi.getDisplayMetrics(CarNewsInfoActivity.this);
                        int screenHeight = metrics.heightPixels;
                        int imageViewHeightDesired = (screenHeight / 3);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageViewHeightDesired);
                        mImageViewWebUrl.setLayoutParams(params);
                        mImageViewWebUrl.setVisibility(View.VISIBLE);
                        // Returning false hands the drawable back to Glide, which sets it into the
                        // view with the fade animation.
                        return false;
                    }
                })
                .animate(com.tortafen.autoking.R.anim.fade_in)
                .into(mImageViewWebUrl);
    }

    private void updateDateTimeInMillis() {
        // -1 is getBundle's default for a missing date, so no date text is set.
        if (mDateTimeInMillis == -1) {
            return;
        }

        String timeFormatted = CarNewsItem.Helper.getTimeFormat(mDateTimeInMillis);
        mTextViewDate.setText(timeFormatted);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_new_info;
    }

    @Override
    public void findViews() {
        mTextViewTitle = (TextView) findViewById(R.id.text_car_info_title);
        mTextViewDate = (TextView) findViewById(R.id.text_car_info_date);
        mTextViewDescription = (TextView) findViewById(R.id.text_car_info_description);

        mButtonWebPageLink = (Button) findViewById(R.id.button_car_info_url_display_webpage_link);
        mImageViewWebUrl = (ImageView) findViewById(R.id.image_car_info_url_display);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void getBundle() {
        // Without extras every field keeps its initial value, and mUrlType stays -1, so no URL
        // area is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // Missing or null string extras become "", which the update steps treat as absent.
        mTitle = bundle.getString(BUNDLE_CAR_INFO_TITLE,"");
        mDescription = bundle.getString(BUNDLE_CAR_INFO_DESC,"");
        mUrlType = bundle.getInt(BUNDLE_CAR_INFO_URL_TYPE,-1);
        mUrl = bundle.getString(BUNDLE_CAR_INFO_URL,"");
        mDateTimeInMillis = bundle.getLong(BUNDLE_CAR_INFO_DATE,-1);
    }

    /**
     * Overload that unpacks a CarNewsItem into the same extras written by the other getIntent.
     */
    public static Intent getIntent(Context context, CarNewsItem carNesItem) {
        return getIntent(context, carNesItem.getTitle(), carNesItem.getDescription(), carNesItem.getUrlType(), carNesItem.getUrl(), carNesItem.getReleaseEpochSecs());
    }

    /**
     * Writes each value under its key. getBundle falls back to -1 for the type and date only when
     * those extras are missing entirely.
     */
    public static Intent getIntent(Context context, String title, String description, int urlType, String url, long dateTimeInMillis) {
        Intent intent = new Intent(context, CarNewsInfoActivity.class);
        intent.putExtra(BUNDLE_CAR_INFO_TITLE, title);
        intent.putExtra(BUNDLE_CAR_INFO_DESC, description);
        intent.putExtra(BUNDLE_CAR_INFO_DATE, dateTimeInMillis);
        intent.putExtra(BUNDLE_CAR_INFO_URL_TYPE, urlType);
        intent.putExtra(BUNDLE_CAR_INFO_URL, url);
        return intent;
    }
}
