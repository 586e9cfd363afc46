/*
 * Shows the next route-guidance step: a turn arrow, the distance to the next cross split into a
 * number and a unit, the current road name, and a progress bar of how far the car has come toward
 * that cross. Two paths fill it. A static update writes into a RemoteViews by view id, and an
 * instance update sets this layout's inflated child views directly. Both return early unless
 * EngineAidlObservable reports the route-guide group running, and both read only the first route
 * item. The static path maps the item's turn resource name through a shared name-to-drawable
 * table, and keeps static state (the last road id and its starting distance) so the bar's maximum
 * stays fixed while the road id is unchanged.
 */
package com.tortafen.autoking.hud.widget;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.account.utility.FormalString;
import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;
import com.tortafen.engine.struct.RouteUnit;

import java.util.WeakHashMap;

public class RouteWidget extends LinearLayout {
    private final static String TAG = RouteWidget.class.getSimpleName();

    static final boolean DEBUG = false;

    TextView mTextViewGuideCurrentRoad;
    TextView mTextViewTurnDistanceNumber;
    TextView mTextViewTurnDistanceUnit;

    ProgressBar mProgressBarNearCross;
    ImageView mImageViewGuideTurn;


    /**
     * Turn resource name to drawable id, filled once by the static initializer at class load and
     * shared by every caller of the static update; a name missing here is shown as arrow01_00.
     */
    public static WeakHashMap<String, Integer> mWeakHashMapTurnImageId = new WeakHashMap<String, Integer>();

    public RouteWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RouteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RouteWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this view as parent attaches the layout's children to it, so findViews has to
     * run after this line or each lookup would find nothing.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_route, this);
        findViews();
    }

    private void findViews() {
        mProgressBarNearCross = (ProgressBar) findViewById(R.id.progressNearCross);
        mImageViewGuideTurn = (ImageView) findViewById(R.id.imageViewGuideTurn);
        mTextViewTurnDistanceNumber = (TextView) findViewById(R.id.textViewTurnDistanceNumber);
        mTextViewTurnDistanceUnit = (TextView) findViewById(R.id.textViewTurnDistanceUnit);
        mTextViewGuideCurrentRoad = (TextView) findViewById(R.id.textViewGuideCurrentRoad);
    }

    /**
     * Writes the next step into remoteViews by view id and touches no RouteWidget instance;
     * context is not read, and a RemoteException from the observable calls propagates to the
     * caller.
     */
    public static void update(Context context, RemoteViews remoteViews, EngineAidlObservable carInfoHelper) throws RemoteException {

        if (carInfoHelper.isRouteGuideGroupRunning() == false) {
            return;
        }

        RouteUnit routeItem = carInfoHelper.getRouteGuideFirstItem();

        if (routeItem != null) {
            // resId stays 0 when the table or the turn name is null, and the resId > 0 check below
            // then leaves the previously set arrow image in place.
            int resId = 0;
            if (mWeakHashMapTurnImageId != null && routeItem.getTurnResName() != null) {
                if (mWeakHashMapTurnImageId.containsKey(routeItem.getTurnResName())) {
                    resId = mWeakHashMapTurnImageId.get(routeItem.getTurnResName());
                } else {
                    resId = R.drawable.arrow01_00;
                }
            }

            String roadName = routeItem.getRoadName().toString();
            int pastDist = NaviKingEngineApi.RG_GetPastDist();
            // Distance left to the next cross is the item's distance from the route start minus
            // the distance already driven, e.g. 5200 - 4700 = 500.
            int distToCross = routeItem.dist_from_start - pastDist;
            // The bar's maximum is the distance recorded when this road id was first seen, so
            // progress = max - distToCross rises toward max as the car nears the cross, e.g. max
            // 800 with 500 left shows 300 of 800.
            int progressMax = getProgressMax(routeItem, distToCross);
            remoteViews.setProgressBar(R.id.progressNearCross, progressMax, progressMax - distToCross, false);

            if (resId > 0)
                remoteViews.setImageViewResource(R.id.imageViewGuideTurn, resId);

            remoteViews.setTextViewText(R.id.textViewTurnDistanceNumber,
                    FormalString.convertEngineDistanceToKwDistanceNumber(distToCross));
            remoteViews.setTextViewText(R.id.textViewTurnDistanceUnit,
                    FormalString.convertEngineDistanceToKwDistanceUnit(distToCross));
            remoteViews.setTextViewText(R.id.textViewGuideCurrentRoad, roadName);
        } else {
            // A null first item is only logged and every view keeps its last value; an
            // IllegalThreadStateException from the logger is caught and printed so the update does
            // not throw.
            try {
                DebugHelper.crashlyticsLog("RouteItem in EngineAidl is null");
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by all callers of the static update: the road id last seen and the distance to the
     * cross recorded for it, with -1 meaning nothing recorded yet.
     */
    static int mCurrentRoadId = -1;
    static int mProgressMax = -1;

    /**
     * Records nearCrossDist only when the road id differs from the stored one and otherwise
     * returns the stored value, even though nearCrossDist shrinks. Example: road 7 first seen with
     * 800 returns 800; road 7 again with 500 still returns 800; road 8 with 1200 stores and
     * returns 1200.
     */
    private static int getProgressMax(RouteUnit routeItem, int nearCrossDist) {
        if (mCurrentRoadId != routeItem.getRoadId()) {
            mCurrentRoadId = routeItem.getRoadId();
            mProgressMax = nearCrossDist;
        }

        return mProgressMax;
    }

    static {
        // Runs once at class load, before any update can look names up; each key is compared
        // against getTurnResName, and each value is the drawable of the same name.
        mWeakHashMapTurnImageId.put("arrow_circle_01", R.drawable.arrow_circle_01);
        mWeakHashMapTurnImageId.put("arrow_circle_02", R.drawable.arrow_circle_02);
        mWeakHashMapTurnImageId.put("arrow_circle_03", R.drawable.arrow_circle_03);
        mWeakHashMapTurnImageId.put("arrow_circle_04", R.drawable.arrow_circle_04);
        mWeakHashMapTurnImageId.put("arrow_circle_05", R.drawable.arrow_circle_05);
        mWeakHashMapTurnImageId.put("arrow_circle_06", R.drawable.arrow_circle_06);
        mWeakHashMapTurnImageId.put("arrow_circle_07", R.drawable.arrow_circle_07);
        mWeakHashMapTurnImageId.put("arrow_circle_08", R.drawable.arrow_circle_08);
        mWeakHashMapTurnImageId.put("arrow_enter_hi_00", R.drawable.arrow_enter_hi_00);
        mWeakHashMapTurnImageId.put("arrow_enter_hi_01", R.drawable.arrow_enter_hi_01);
        mWeakHashMapTurnImageId.put("arrow_enter_hi_02", R.drawable.arrow_enter_hi_02);
        mWeakHashMapTurnImageId.put("arrow_enter_hi_03", R.drawable.arrow_enter_hi_03);
        mWeakHashMapTurnImageId.put("arrow_enter_hi_04", R.drawable.arrow_enter_hi_04);
        mWeakHashMapTurnImageId.put("arrow_enter_hi_05", R.drawable.arrow_enter_hi_05);
        mWeakHashMapTurnImageId.put("arrow_exit_hi_00", R.drawable.arrow_exit_hi_00);
        mWeakHashMapTurnImageId.put("arrow_exit_hi_01", R.drawable.arrow_exit_hi_01);
        mWeakHashMapTurnImageId.put("arrow_exit_hi_02", R.drawable.arrow_exit_hi_02);
        mWeakHashMapTurnImageId.put("arrow_exit_hi_03", R.drawable.arrow_exit_hi_03);
        mWeakHashMapTurnImageId.put("arrow_exit_hi_04", R.drawable.arrow_exit_hi_04);
        mWeakHashMapTurnImageId.put("arrow_exit_hi_05", R.drawable.arrow_exit_hi_05);
        mWeakHashMapTurnImageId.put("arrow_goal", R.drawable.arrow_goal);
        mWeakHashMapTurnImageId.put("arrow_start", R.drawable.arrow_start);
        mWeakHashMapTurnImageId.put("arrow_waypoint", R.drawable.arrow_waypoint);
        mWeakHashMapTurnImageId.put("arrow_hi_junction", R.drawable.arrow_hi_junction);
        mWeakHashMapTurnImageId.put("arrow_hi_junction_system", R.drawable.arrow_hi_junction_system);
        mWeakHashMapTurnImageId.put("arrow_hi_rest", R.drawable.arrow_hi_rest);
        mWeakHashMapTurnImageId.put("arrow_overpass_00", R.drawable.arrow_overpass_00);
        mWeakHashMapTurnImageId.put("arrow_overpass_01", R.drawable.arrow_overpass_01);
        mWeakHashMapTurnImageId.put("arrow_overpass_02", R.drawable.arrow_overpass_02);
        mWeakHashMapTurnImageId.put("arrow_tunnel", R.drawable.arrow_tunnel);
        mWeakHashMapTurnImageId.put("arrow_underpass_00", R.drawable.arrow_underpass_00);
        mWeakHashMapTurnImageId.put("arrow_underpass_01", R.drawable.arrow_underpass_01);
        mWeakHashMapTurnImageId.put("arrow_underpass_02", R.drawable.arrow_underpass_02);
        mWeakHashMapTurnImageId.put("arrow01_00", R.drawable.arrow01_00);
        mWeakHashMapTurnImageId.put("arrow01_01", R.drawable.arrow01_01);
        mWeakHashMapTurnImageId.put("arrow01_02", R.drawable.arrow01_02);
        mWeakHashMapTurnImageId.put("arrow01_03", R.drawable.arrow01_03);
        mWeakHashMapTurnImageId.put("arrow01_04", R.drawable.arrow01_04);
        mWeakHashMapTurnImageId.put("arrow01_05", R.drawable.arrow01_05);
        mWeakHashMapTurnImageId.put("arrow01_06", R.drawable.arrow01_06);
        mWeakHashMapTurnImageId.put("arrow01_07", R.drawable.arrow01_07);
        mWeakHashMapTurnImageId.put("arrow01_08", R.drawable.arrow01_08);
        mWeakHashMapTurnImageId.put("arrow01_10", R.drawable.arrow01_10);
        mWeakHashMapTurnImageId.put("arrow01_11", R.drawable.arrow01_11);
    }

    /**
     * Fills this widget's own views. Unlike the static path it also returns while isRouting() is
     * true, takes the arrow straight from getTurnResId, formats getDistance rather than a computed
     * distance to the cross, and leaves the progress bar untouched.
     */
    public void update(EngineAidlObservable carInfoHelper) throws RemoteException {

        if (carInfoHelper.isRouteGuideGroupRunning() == false) {
            return;
        }

        if (carInfoHelper.isRouting()) {
            return;
        }
        RouteUnit routeItem = carInfoHelper.getRouteGuideFirstItem();

        // With a null first item nothing is changed and nothing is logged.
        if (routeItem != null) {
            int resId = routeItem.getTurnResId();
            String distText = FormalString.convertEngineDistanceToKwDistanceNumber(routeItem.getDistance());
            String roadName = routeItem.getRoadName().toString();

            // The arrow is set as the view's background, not its image source.
            mImageViewGuideTurn.setBackgroundResource(resId);
            mTextViewTurnDistanceNumber.setText(distText);
            mTextViewTurnDistanceUnit.setText(FormalString.convertEngineDistanceToKwDistanceUnit(routeItem.getDistance()));
            mTextViewGuideCurrentRoad.setText(roadName);
        }

    }
}
