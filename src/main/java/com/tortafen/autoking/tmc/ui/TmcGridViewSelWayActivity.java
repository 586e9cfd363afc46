/*
 * Shows a grid of roads of one way class, 0 or 1, and returns the road the user picks. A caller
 * builds the launch Intent with getIntent, passing the class, the full road list and an icon id;
 * getBundle reads them back, and setupViews splits the list by road type, shows the icon, disables
 * the two buttons and fills the grid with the list for the current class. Tapping a grid item
 * finishes with RESULT_OK and the chosen road, while the class-switch buttons finish with result
 * code 100 and the other class.
 */
package com.tortafen.autoking.tmc.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.tmc.adapter.TMCGridViewAdapter;
import com.tortafen.autoking.tmc.model.KMPTRoad;

import java.util.ArrayList;
import java.util.List;

public class TmcGridViewSelWayActivity extends BaseActivity {

    GridView mGridViewSelWay;
    Button mButtonRefresh;
    Button mButtonCarLocation;
    ImageView mImageViewRoad;

    public static String BUNDLE_WAY_CLASS = "bundle_way_class";
    public static String BUNDLE_KMPT_ROADS = "bundle_kmpt_roads";
    public static String BUNDLE_KMPT_ROAD_ICON_ID = "bundle_kmpt_road_icon_id";

    public static String BUNDLE_KMPT_ROAD_SELECTED = "bundle_kmpt_road_selected";
    public static String BUNDLE_KMPT_WAY_CLASS_SELECTED = "bundle_wayclass_selected";

    /**
     * 0 selects the highway list and title, 1 the speedway list and title; the default read in
     * getBundle is 0.
     */
    int mWayClass;
    int mRoadIconId;

    ArrayList<KMPTRoad> mKMPTRoads;
    /**
     * The two lists are created together in distinguishRoadDataList, so they are either both null
     * or both non-null.
     */
    ArrayList<KMPTRoad> mKMPTRoadHighWays;
    ArrayList<KMPTRoad> mKMPTRoadSpeedWays;

    /**
     * Static helper with a different signature from the Activity's own getIntent; the extras it
     * puts are the ones getBundle reads under the same keys.
     */
    public static Intent getIntent(Activity activity, int wayCls, ArrayList<KMPTRoad> kmptRoads, int roadIconId) {
        Intent intent = new Intent(activity, TmcGridViewSelWayActivity.class);
        intent.putExtra(BUNDLE_WAY_CLASS, wayCls);
        intent.putExtra(BUNDLE_KMPT_ROADS, kmptRoads);
        intent.putExtra(BUNDLE_KMPT_ROAD_ICON_ID, roadIconId);
        return intent;
    }

    @Override
    public void getBundle() {
        mWayClass = getIntent().getIntExtra(BUNDLE_WAY_CLASS, 0);
        mRoadIconId = getIntent().getIntExtra(BUNDLE_KMPT_ROAD_ICON_ID, 0);
        mKMPTRoads = getIntent().getParcelableArrayListExtra(BUNDLE_KMPT_ROADS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tmc_gridview_selway;
    }

    @Override
    public void findViews() {
        mGridViewSelWay = (GridView)findViewById(R.id.gridview_sel_way);//GridView gridview_sel_way
        mButtonCarLocation = (Button)findViewById(R.id.button_car_location);
        mButtonRefresh = (Button)findViewById(R.id.button_refresh);
        mImageViewRoad = (ImageView)findViewById(R.id.imageview_current_road);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the title follows mWayClass each time the screen returns.
        setTitleByWayClass();
    }

    @Override
    public void setupViews() {
        //distinguish highways and speedways
        distinguishRoadDataList(mKMPTRoads);
        setCarLocationAndRefreshButtonEnabled(false);

        setupImageViewRoad();
        setupGridViewSelWay();

    }

    private void setupImageViewRoad() {
        // Icon id 0 is the default when no icon was passed, so the image is left unchanged in that
        // case.
        if (mImageViewRoad != null && mRoadIconId != 0)
            mImageViewRoad.setImageResource(mRoadIconId);
    }

    private void setupGridViewSelWay() {

        TMCGridViewAdapter adapter = null;
        // No adapter is set when the class is neither 0 nor 1 or the lists were never built,
        // leaving the grid empty.
        if (mWayClass == 0) {

            if (mKMPTRoadHighWays != null)
                adapter = new TMCGridViewAdapter(TmcGridViewSelWayActivity.this, mKMPTRoadHighWays);
        } else if (mWayClass == 1) {

            if (mKMPTRoadSpeedWays != null)
                adapter = new TMCGridViewAdapter(TmcGridViewSelWayActivity.this, mKMPTRoadSpeedWays);
        }

        if (adapter != null)
            mGridViewSelWay.setAdapter(adapter);
    }

    /**
     * Enabled buttons use white text and the normal icons; disabled ones use the white20 color and
     * the disabled icons.
     */
    public void setCarLocationAndRefreshButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            int color = getResources().getColor(R.color.white);
            mButtonCarLocation.setEnabled(true);
            mButtonRefresh.setEnabled(true);
            mButtonCarLocation.setTextColor(color);
            mButtonRefresh.setTextColor(color);
            mButtonCarLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mylocation, 0, 0, 0);
            mButtonRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reload, 0, 0, 0);
        } else {
            int color = getResources().getColor(R.color.white20);
            mButtonCarLocation.setEnabled(false);
            mButtonRefresh.setEnabled(false);
            mButtonCarLocation.setTextColor(color);
            mButtonRefresh.setTextColor(color);
            mButtonCarLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mylocation_disable, 0, 0, 0);
            mButtonRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reload_disable, 0, 0, 0);
        }
    }

    public void distinguishRoadDataList(ArrayList<KMPTRoad> KmptRoadDataList) {

        // A null or empty list leaves both split lists null. Roads of any type other than 0 or 1
        // are dropped: types [0, 1, 0, 2] give two highways and one speedway.
        if (KmptRoadDataList != null && KmptRoadDataList.size() > 0) {
            List<KMPTRoad> highWay = new ArrayList<KMPTRoad>();
            List<KMPTRoad> speedWay = new ArrayList<KMPTRoad>();
            for (KMPTRoad road : KmptRoadDataList) {
                if (road.getType() == 0) {
                    highWay.add(road);
                } else if (road.getType() == 1) {
                    speedWay.add(road);
                }
            }

            // Fresh lists replace any earlier split, so calling this again does not accumulate
            // roads.
            mKMPTRoadHighWays = new ArrayList<KMPTRoad>();
            mKMPTRoadHighWays.addAll(highWay);
            mKMPTRoadSpeedWays = new ArrayList<KMPTRoad>();
            mKMPTRoadSpeedWays.addAll(speedWay);
        }
    }

    private void setTitleByWayClass() {
        if (mWayClass == 0) {
            setSystembarTitle("選擇國道");
        } else if (mWayClass == 1) {
            setSystembarTitle("選擇快速道路");
        }
    }

    /**
     * Pressing the button for the class already shown does nothing; otherwise the screen closes so
     * the caller can reopen it for class 0.
     */
    public void onClickSelHighWayBtn(View v) {
        if (mWayClass != 0) {
            setResult(100, new Intent().putExtra(BUNDLE_KMPT_WAY_CLASS_SELECTED, 0));
            finish();
        }
    }

    /**
     * Same as the highway button, but reports class 1 and ignores presses while class 1 is shown.
     */
    public void onClickSelSpeedWayBtn(View v) {
        if (mWayClass != 1) {
            setResult(100, new Intent().putExtra(BUNDLE_KMPT_WAY_CLASS_SELECTED, 1));
            finish();
        }
    }

    @Override
    public void setupListeners() {
        mGridViewSelWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                KMPTRoad select = null;
                // Checking only the highway list is enough because both lists are built together;
                // if they were never built, a null road is returned.
                if (mKMPTRoadHighWays != null) {
                    if (mWayClass == 0) {
                        // The position indexes the same list that setupGridViewSelWay gave the
                        // adapter for this class, so it refers to the tapped item.
                        select = mKMPTRoadHighWays.get(position);
                    } else if (mWayClass == 1) {
                        select = mKMPTRoadSpeedWays.get(position);
                    }
                }
                Intent data = new Intent();
                data.putExtra(BUNDLE_KMPT_ROAD_SELECTED, select);
                setResult(Activity.RESULT_OK, data);

                finish();
            }
        });
    }
}
