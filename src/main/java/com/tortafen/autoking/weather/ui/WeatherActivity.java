/*
 * Shows weather for either the device's last known position or a named city, fetched from the web
 * each time the activity resumes. The current choice lives in mCityName, where null means
 * position; it is set from the launching intent and from the position and favorite buttons, and
 * each change updates the title and button highlight before a new fetch. updateWeatherInfoByWeb
 * cancels any earlier task, shows a cached result first, then fetches in the background; on
 * success it caches the result and redraws the current-hour widget and three hour widgets. The
 * favorite buttons are refilled on every resume from the list kept by WeatherFavoriteActivity.
 */
package com.tortafen.autoking.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.exception.WeatherErrorException;
import com.tortafen.autoking.common.exception.WrongCityNameException;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.weather.model.WeatherHourItem;
import com.tortafen.autoking.weather.model.WeatherRequestCityId;
import com.tortafen.autoking.weather.model.WeatherRequestLatLon;
import com.tortafen.autoking.weather.model.WeatherResult;
import com.tortafen.autoking.weather.widget.WeatherCurrentWidget;
import com.tortafen.autoking.weather.widget.WeatherHourItemWidget;
import com.tortafen.lib.telematics.utility.DebugHelper;
import com.tortafen.utility.MyLocationManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class WeatherActivity extends BaseActivity
{
    /**
     * Only used as the tag for the debug log in setGaClickEvent.
     */
    private String TAG = getClass().getSimpleName();
    private TextView mTextViewUpdateTime;
    private TextView mTextViewNoData;
    private ImageView mImageViewLoading;
    private LinearLayout mLinearLayoutMainView;
    private Button mButtonMyPosition;
    private Button mButtonFavPos1,mButtonFavPos2,mButtonFavPos3;
    private Button mButtonSetFav;

    private AutoKingDialogWebAsyncTask mAutoKingDialogWebAsyncTask;
    /**
     * Null or empty selects the device position in showIfHasCityName; updateWeatherInfoByWeb only
     * tests for null. Set by getBundle from the intent and by the button listeners.
     */
    private String mCityName = null;
    static final String BUNDLE_CITY_NAME = "weatherCityName";

    /**
     * Builds an intent that opens this activity on a given city; getBundle reads the name back
     * under BUNDLE_CITY_NAME.
     */
    public static Intent getIntentByCityName(Activity activity, String szCityName)
    {
        Intent intent = new Intent(activity, WeatherActivity.class);
        intent.putExtra(BUNDLE_CITY_NAME, szCityName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sent once per creation, not on each resume.
        Intent intent = new Intent("com.tortafen");
        intent.putExtra("changewidgetcard", 1);//ask the widget to change its card
        sendBroadcast(intent);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_weather));
    }

    @Override
    public int getLayoutId() {
        return R.layout.weather_fragment;
    }

    @Override
    public void setupViews() {

    }

    /**
     * Storing the string in settings lets onPreExecute show the same time again next load beside
     * the cached result. Null or empty leaves both the label and the stored value untouched.
     */
    private void setupUpdateTime(final String mszUpdateTime)
    {
        if(UtilityApi.checkStringNotEmpty(mszUpdateTime))
        {
            SettingsManager.setLastWeatherTime(this, mszUpdateTime);
            mTextViewUpdateTime.setText(getString(R.string.tag_last_update_format, mszUpdateTime));
            mTextViewUpdateTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getBundle()
    {
        // With no intent or no extras mCityName keeps its current value, which is null on a fresh
        // instance, so position weather is shown.
        if(getIntent()==null)
        {
            return;
        }
        if(getIntent().getExtras()==null){
            return;
        }

        mCityName = getIntent().getExtras().getString(BUNDLE_CITY_NAME);
    }

    @Override
    public void setupListeners()
    {
        mButtonMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: clear the city, refresh title and highlight, then fetch, so the
                // UI reflects the new choice while the request runs.
                mCityName = null;
                showIfHasCityName();
                updateWeatherInfoByWeb(WeatherActivity.this, mCityName);
            }
        });
        mButtonFavPos1.setOnClickListener(mButtonFavPosOnClickListener);
        mButtonFavPos2.setOnClickListener(mButtonFavPosOnClickListener);
        mButtonFavPos3.setOnClickListener(mButtonFavPosOnClickListener);

        mButtonSetFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WeatherActivity.this,WeatherFavoriteActivity.class));
            }
        });
    }

    /**
     * Shared by the three favorite buttons; the button's text is taken as the city name.
     */
    private View.OnClickListener mButtonFavPosOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button mBtn = (Button) view;
            String getCityName = (String)mBtn.getText();
            // An empty text marks an unused slot, since onResume blanks slots beyond the saved
            // list.
            if(getCityName.isEmpty()){
                return;
            }
            mCityName = getCityName;
            showIfHasCityName();
            updateWeatherInfoByWeb(WeatherActivity.this, mCityName);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returns a copy of the favorites, so the list can be read here without touching the
        // shared one.
        ArrayList<String> savedFavCities = WeatherFavoriteActivity.getFavoriteCities(this);
        final int cWhite = getResources().getColor(R.color.white);
        // All slots are reset before filling so a shorter list leaves the rest blank and disabled;
        // with two favorites the third button shows "" and cannot be clicked.
        mButtonFavPos1.setText("");
        mButtonFavPos1.setEnabled(false);
        mButtonFavPos2.setText("");
        mButtonFavPos2.setEnabled(false);
        mButtonFavPos3.setText("");
        mButtonFavPos3.setEnabled(false);
        // Only the first three entries have a button; any beyond index 2 are ignored.
        for(int i=0;i<savedFavCities.size();i++){
            if(i==0){
                mButtonFavPos1.setText(savedFavCities.get(i));
                mButtonFavPos1.setTextColor(cWhite);
                mButtonFavPos1.setEnabled(true);
            }else if(i==1){
                mButtonFavPos2.setText(savedFavCities.get(i));
                mButtonFavPos2.setTextColor(cWhite);
                mButtonFavPos2.setEnabled(true);
            }else if(i==2){
                mButtonFavPos3.setText(savedFavCities.get(i));
                mButtonFavPos3.setTextColor(cWhite);
                mButtonFavPos3.setEnabled(true);
            }
        }
        //send ga clickEvent when onResume
        setGaClickEvent(savedFavCities);
        // Refetching here means returning from the favorites screen or the background always
        // triggers a new request.
        showIfHasCityName();
        updateWeatherInfoByWeb( WeatherActivity.this, mCityName);
    }

    public void setGaClickEvent(ArrayList<String> arrayList){
        // The joined list, e.g. "(A,B)", goes only to the debug log; the analytics event is sent
        // with an empty label.
        String szFavCities = "("+ TextUtils.join(",", arrayList)+")";
        DebugHelper.log(TAG,"setGaClickEvent"+szFavCities);
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_weather, R.string.ga_action_weather_administrative_district, "");
    }

    public void showIfHasCityName() {
        if(UtilityApi.checkStringNotEmpty(mCityName)) {
            setSystembarTitle(mCityName);
            showSelectedButton(mCityName);
        }else{
            setSystembarTitle(R.string.label_weather);
            // Passes the tag_now_position string, so the My Position button is highlighted only if
            // its text equals that string.
            showSelectedButton(getString(R.string.tag_now_position));
        }
    }

    private void showSelectedButton(String szButtonName){
        // A matching favorite turns cyan; a non-matching one is white when enabled and white20
        // when disabled.
        int cWhite          = getResources().getColor(R.color.White);
        int cHightLight     = getResources().getColor(R.color.Cyan);
        int cUnselect       = getResources().getColor(R.color.white20);
        boolean AnyFavBtnIsSelect = false;

        if(mButtonFavPos1.getText().equals(szButtonName)){
            AnyFavBtnIsSelect = true;
            mButtonFavPos1.setTextColor(cHightLight);
        }else{
            if(mButtonFavPos1.isEnabled()){
                mButtonFavPos1.setTextColor(cWhite);
            }else{
                mButtonFavPos1.setTextColor(cUnselect);
            }
        }
        if(mButtonFavPos2.getText().equals(szButtonName)){
            AnyFavBtnIsSelect = true;
            mButtonFavPos2.setTextColor(cHightLight);
        }else{
            if(mButtonFavPos2.isEnabled()){
                mButtonFavPos2.setTextColor(cWhite);
            }else{
                mButtonFavPos2.setTextColor(cUnselect);
            }
        }
        if(mButtonFavPos3.getText().equals(szButtonName)){
            AnyFavBtnIsSelect = true;
            mButtonFavPos3.setTextColor(cHightLight);
        }else{
            if(mButtonFavPos3.isEnabled()){
                mButtonFavPos3.setTextColor(cWhite);
            }else{
                mButtonFavPos3.setTextColor(cUnselect);
            }
        }

        // My Position is highlighted only when its own text matches and no favorite matched.
        if(!mButtonMyPosition.getText().equals(szButtonName) || AnyFavBtnIsSelect){
            //if not any selected
            mButtonMyPosition.setTextColor(cWhite);
        }else{
            mButtonMyPosition.setTextColor(cHightLight);
        }
    }

    @Override
    public void findViews()
    {
        mLinearLayoutMainView   = (LinearLayout)findViewById(R.id.linearLayout_main_view);
        mTextViewNoData         = (TextView)findViewById(R.id.textView_no_data);
        mImageViewLoading       = (ImageView)findViewById(R.id.imageView_loading);
        mButtonMyPosition       = (Button) findViewById(R.id.btn_my_position);

        mTextViewUpdateTime     = (TextView)findViewById(R.id.textView_update_time);
        mButtonFavPos1          = (Button) findViewById(R.id.btn_fav_pos1);
        mButtonFavPos2          = (Button) findViewById(R.id.btn_fav_pos2);
        mButtonFavPos3          = (Button) findViewById(R.id.btn_fav_pos3);
        mButtonSetFav           = (Button) findViewById(R.id.btn_set_fav);
    }

    public void onClickBackBtn(View view)
    {
        finish();
    }

    public void onClickVoiceBtn(View view)
    {
    }

    public static Intent getIntent(Context context)
    {
        return new Intent(context, WeatherActivity.class);
    }

    /**
     *
     * @param cityName Null is get my location weather
     */
    public void updateWeatherInfoByWeb(final Activity activity, final String cityName)
    {
        // Cancels a fetch still running from an earlier call before starting one for the current
        // selection.
        if(mAutoKingDialogWebAsyncTask!=null){
            mAutoKingDialogWebAsyncTask.cancel(true);
        }

        mAutoKingDialogWebAsyncTask = new AutoKingDialogWebAsyncTask<>(this, new WebAgentCallback<WeatherResult>() {
            @Override
            public WeatherResult getWebAgentResult() {
                // An empty but non-null name still takes the city path here, although
                // showIfHasCityName treats it as no city.
                if(cityName!=null){
                    return getWeatherByCityName();
                }else {
                    return getWeatherByLatLon();
                }
            }

            WeatherResult getWeatherByLatLon(){
                WeatherResult result=null;
                try {
                    // Every exception is caught, including a null location when none is known, and
                    // the method then returns null, which onResultSucceed handles as a failure.
                    Location mMyLocation = MyLocationManager.getLastKnowKwPositionLocation(WeatherActivity.this);
                    WeatherRequestLatLon myReqLatLon = new WeatherRequestLatLon(mMyLocation.getLatitude(),
                            mMyLocation.getLongitude());
                    result = WebAgent.getWeatherByLatLon(activity, myReqLatLon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
            WeatherResult getWeatherByCityName(){
                WeatherResult result=null;
                try {
                    // Only WrongCityNameException is caught, so an unknown name yields a null
                    // result and the failure path.
                    int iCityId = WeatherRequestCityId.getWeatherIdByName(cityName);
                    WeatherRequestCityId req = new WeatherRequestCityId(iCityId);
                    result = WebAgent.getWeatherByCityId(activity, req);
                } catch (WrongCityNameException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
        );

        mAutoKingDialogWebAsyncTask.setWebCallback(new WebCallback<WeatherResult>() {
            @Override
            public void onPreExecute()
            {
                // Before the network call, a cached result is drawn so the screen is filled
                // immediately; the spinner stays until onResultFinal.
                mImageViewLoading.setVisibility(View.VISIBLE);

                WeatherResult weatherJsonResult;
                // The cache key combines a fixed prefix with the city, so each city and position
                // keep separate entries.
                String combinedKey = SettingsManager.getCombinedPrefKey("LastWeatherResult",cityName);
                weatherJsonResult = SettingsManager.getCachedJsonResult(activity, combinedKey,
                        WeatherResult.class);

                // fall back to the last result cached without a city
                if(weatherJsonResult==null || !UtilityApi.checkStringNotEmpty(weatherJsonResult.getJsonResultString())) {
                    combinedKey = SettingsManager.getCombinedPrefKey("LastWeatherResult");
                    weatherJsonResult = SettingsManager.getCachedJsonResult(activity, combinedKey,
                            WeatherResult.class);
                }
                // The cached screen uses the stored time string from setupUpdateTime rather than a
                // time read from the cached result.
                if(weatherJsonResult!=null && UtilityApi.checkStringNotEmpty(weatherJsonResult.getJsonResultString()))
                {
                    setupUpdateTime( SettingsManager.getLastWeatherTime(activity));
                    setViewCurrentHour(weatherJsonResult);
                    setViewHourItems(weatherJsonResult.getHourList());
                    setDisplayChild(true);
                }
            }

            @Override
            public void onResultFinal()
            {
                // Hides the loading image that onPreExecute showed.
                mImageViewLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResultSucceed(WeatherResult result)
            {
                if( result == null) {
                    onResultFail();
                } else {
                    // A result code other than 1 hides the main view and shows a network error
                    // toast, even if a cached result was displayed.
                    if (result.getResultCode() != 1) {
                        setDisplayChild(false);
                        UtilityApi.showToast(activity, R.string.network_connect_error);
                    } else {
                        // An empty hour list shows the no-data view without a toast and leaves the
                        // cache unchanged.
                        if (result.getHourList().size() == 0) {
                            setDisplayChild(false);
                        } else {
                            try {
                                // Only the city-specific key is written here; the city-less key
                                // read as a fallback in onPreExecute is never updated by this
                                // method.
                                String combinedKey = SettingsManager.getCombinedPrefKey("LastWeatherResult",cityName);
                                SettingsManager.setCachedJsonResult(activity, combinedKey, result);
                                // The result is cached before getTts, so if getTts throws
                                // WeatherErrorException the new result is kept but the views are
                                // not redrawn.
                                result.getTts(activity);

                                setViewCurrentHour(result);
                                setViewHourItems(result.getHourList());
                                // The update time is the formatted epoch of the first hour item,
                                // which is also saved for later cached displays.
                                setupUpdateTime(UtilityApi.adjustCommentTimeFormat(WeatherActivity.this, result.getHourList().get(0).getUpdateEpoch()));
                                setDisplayChild(true);
                            } catch (WeatherErrorException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onResultFail()
            {
                setDisplayChild(false);
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

        });
        // The progress dialog is turned off because the loading image shows progress; each call
        // creates its own single-thread executor.
        mAutoKingDialogWebAsyncTask.notShowProgressDialog().executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * True shows the weather layout and hides the no-data text; false does the reverse.
     */
    private void setDisplayChild(boolean bShowMainView)
    {
        if(bShowMainView==true){
            mLinearLayoutMainView.setVisibility(View.VISIBLE);
            mTextViewNoData.setVisibility(View.GONE);
        }else{
            mLinearLayoutMainView.setVisibility(View.GONE);
            mTextViewNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current-hour widget receives the whole result, not a single hour item.
     */
    private void setViewCurrentHour(WeatherResult result)
    {
        WeatherCurrentWidget currentHourItem =(WeatherCurrentWidget)findViewById(R.id.currentHourItem);
        currentHourItem.update(result);
    }

    /**
     * Items 1 to 3 fill the three hour widgets; item 0 is read only for the update time. Any
     * exception while looking up or updating widgets is logged and the remaining widgets are
     * skipped.
     */
    private void setViewHourItems(ArrayList<WeatherHourItem> hourList)
    {
        try
        {
            WeatherHourItemWidget hourItem_1 = (WeatherHourItemWidget)findViewById(R.id.hourItem_1);
            hourItem_1.update( getWeatherHourItem(hourList, 1));

            WeatherHourItemWidget hourItem_2 = (WeatherHourItemWidget)findViewById(R.id.hourItem_2);
            hourItem_2.update( getWeatherHourItem(hourList, 2));

            WeatherHourItemWidget hourItem_3 = (WeatherHourItemWidget)findViewById(R.id.hourItem_3);
            hourItem_3.update( getWeatherHourItem(hourList, 3));
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An out-of-range index returns null instead of throwing; with a two-item list, indices 2 and
     * 3 give null, so the last two widgets receive null.
     */
    WeatherHourItem getWeatherHourItem( ArrayList<WeatherHourItem> hourList, int iID)
    {
        try
        {
            return hourList.get(iID);
        }
        catch( Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
