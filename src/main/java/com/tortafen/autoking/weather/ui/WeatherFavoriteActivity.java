/*
 * Lets the user pick up to three favorite weather cities from a grid of all cities and stores them
 * as one comma-joined setting. The saved list is a static field shared with WeatherActivity
 * through getFavoriteCities; grid clicks only edit the per-instance mFavoriteTemp copy, which
 * replaces the static list on save. OK, the back key and the home item save and return; Cancel
 * returns without saving. Returning opens WeatherActivity on the first saved favorite, or on the
 * device position when there is none.
 */
package com.tortafen.autoking.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.autoking.weather.model.WeatherRequestCityId;

import java.util.ArrayList;

public class WeatherFavoriteActivity extends BaseActivity
{
    private Button mButtonOk, mButtonCancel;
    private GridView mGridViewCities;
    /**
     * Static and shared by all instances; loaded from settings on first use and replaced by
     * saveFavoriteCities.
     */
    private static ArrayList<String> mFavoriteCities;
    /**
     * Working copy edited by grid clicks and used to mark selected cells.
     */
    private ArrayList<String> mFavoriteTemp = new ArrayList<String>();
    private ArrayList<String> mCityList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reloading discards the in-memory list in favor of the stored setting, and the copy keeps
        // edits away from the shared list until saved.
        loadFavoriteCities( this);
        mFavoriteTemp = new ArrayList<String>(mFavoriteCities);
    }

    @Override
    public void setupListeners()
    {
        mButtonOk
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        saveFavoriteCities();
                        backToWeatherActivity();
                    }
                });

        // Cancel leaves the static list unchanged, so WeatherActivity opens on the previous first
        // favorite.
        mButtonCancel
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        backToWeatherActivity();
                    }
                });
    }

    private void updateCityMenu()
    {
        // A new adapter is set on every change so each cell's background reflects mFavoriteTemp.
        mCityList = WeatherRequestCityId.getWeatherCities();
        // Integer division plus one, e.g. 10 cities in 3 columns gives 10 / 3 + 1 = 4 rows.
        int iNumRows = mCityList.size() / mGridViewCities.getNumColumns() + 1;
        CityListAdapter cityAdapter = new CityListAdapter(this, mCityList, iNumRows);
        mGridViewCities.setAdapter(cityAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        updateCityMenu();
    }

    @Override
    public void findViews()
    {
        mButtonOk = (Button) findViewById(R.id.button_ok);
        mButtonCancel = (Button) findViewById(R.id.button_list_cancel);
        mGridViewCities = (GridView) findViewById(R.id.gridView_cities);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home item behaves like OK: save, then return.
            case android.R.id.home:
                saveFavoriteCities();
                backToWeatherActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inflates a new cell for every position without reusing convertView, sets the city name and a
     * screen-based height, and marks cities in mFavoriteTemp with a hollow blue background.
     */
    private class CityListAdapter extends BaseAdapter
    {
        ArrayList<String> mGridArrayList = new ArrayList<String>();
        LayoutInflater inflater;
        boolean bRemoveBackground= false;
        private Context mContext;
        int mGridViewNumRows;
        int idx = 0;

        public CityListAdapter(Context c, ArrayList<String> _dataList,
                               int iGridViewNumRows)
        {
            mContext = c;
            mGridArrayList = _dataList;
            mGridViewNumRows = iGridViewNumRows;
        }

        public int getCount()
        {
            return mGridArrayList.size();
        }

        public Object getItem(int position)
        {
            return mGridArrayList.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View grid;

            final String title = mGridArrayList.get(position);
            if (inflater == null)
                inflater = LayoutInflater.from(mContext);
            grid = inflater.inflate(R.layout.gridview_item_weather_city, null);
            RelativeLayout outterGroup = (RelativeLayout) grid
                    .findViewById(R.id.grid_outter_group);
            TextView designation = (TextView) grid
                    .findViewById(R.id.textview_title);
            designation.setText(title);
            if (outterGroup != null)
                adjustGridViewHeight(outterGroup);

            if(mFavoriteTemp.contains(title))
                outterGroup.setBackgroundResource(R.drawable.button_blue_hollow_selector);
            else
                outterGroup.setBackgroundResource(R.drawable.button_trans_selector);

            grid.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // clickMenu indexes mCityList, the same list this adapter was built from, so
                    // positions match.
                    clickMenu(position);
                }
            });
            return grid;
        }
    }

    /**
     * Toggles a city: removes it if present, else appends it; a fourth entry drops the oldest,
     * e.g. [A,B,C] plus D becomes [B,C,D].
     */
    private void clickMenu( int position)
    {
        String szCityName = mCityList.get( position);
        int idx = mFavoriteTemp.indexOf( szCityName);

        if(idx >= 0)
            mFavoriteTemp.remove( idx);
        else {
            mFavoriteTemp.add( szCityName);
            // keep at most three favorites, dropping the oldest
            if(mFavoriteTemp.size()>3){
                mFavoriteTemp.remove(0);
            }
        }
        updateCityMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key saves like OK instead of discarding edits.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            saveFavoriteCities();
            backToWeatherActivity();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getBundle()
    {
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.weather_favorite;
    }

    @Override
    public void setupViews() {

    }

    /**
     * Reads the saved static list, not mFavoriteTemp; FLAG_ACTIVITY_CLEAR_TOP removes activities
     * above an existing WeatherActivity in the task.
     */
    private void backToWeatherActivity()
    {
        Intent intent = WeatherActivity.getIntent(this);
        if(mFavoriteCities!=null && mFavoriteCities.size()>0){
            String szDefaultCity = mFavoriteCities.get(0);
            intent = WeatherActivity.getIntentByCityName(this, szDefaultCity);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Empty segments are skipped, so an empty setting, which splits to one empty string, gives an
     * empty list.
     */
    private static void loadFavoriteCities(Context _context)
    {
        if (mFavoriteCities == null)
            mFavoriteCities = new ArrayList<String>();
        else
            mFavoriteCities.clear();

        String strWeatherCities = SettingsManager.getFavoriteWeatherCities(_context);
        String[] arrCities = strWeatherCities.split(",");
        for (int i = 0; i < arrCities.length; i++)
        {
            if (arrCities[i].length() > 0)
            {
                mFavoriteCities.add(arrCities[i]);
            }
        }
    }

    private void saveFavoriteCities()
    {
        // The static list becomes a copy of the working list and is joined with commas, e.g. [A,B]
        // becomes "A,B".
        mFavoriteCities = new ArrayList<String>(mFavoriteTemp);
        String str = "";
        for (int i = 0; i < mFavoriteCities.size(); i++)
        {
            str += mFavoriteCities.get(i);
            if (i + 1 < mFavoriteCities.size())
                str += ",";
        }

        SettingsManager.setFavoriteWeatherCities(this, str);
    }

    /**
     * Loads from settings only while the static list is null; returns a copy so callers cannot
     * change the shared list.
     */
    public static ArrayList<String> getFavoriteCities(Context _context)
    {
        if (mFavoriteCities == null)
            loadFavoriteCities(_context);

        return new ArrayList<String>(mFavoriteCities);
    }

    private void adjustGridViewHeight( RelativeLayout outterGroup)
    {
        // Row height is 63% of the display height divided by 5, e.g. 1920 px gives 1209, then 241
        // px per row.
        int iPortraitHeight = (int)(Utility.getDisplayHeight(this) *0.63);
        int iRowHeight = iPortraitHeight/5 ;

        outterGroup.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                iRowHeight ) );
    }
}
