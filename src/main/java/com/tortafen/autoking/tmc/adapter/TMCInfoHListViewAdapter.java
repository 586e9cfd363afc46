/*
 * Feeds a horizontal list where each position shows one node of a two-way road: name and
 * milestone, speeds, camera icons, weather and an intersection button. getView inflates or
 * recycles a row and reuses its TMCViewHolder through the view tag. setupViews then picks the node
 * for that position from getNodes_0 and getNodes_1 and hands it to the per-widget setup methods.
 * At construction, getNearbyNode finds the node nearest the last known location, and that row is
 * drawn highlighted.
 */
package com.tortafen.autoking.tmc.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.tmc.model.KMPTNode;
import com.tortafen.autoking.tmc.model.KMPTNodeResultTwoWay;
import com.tortafen.autoking.tmc.model.KMPTRoad;
import com.tortafen.autoking.tmc.model.WayLink;
import com.tortafen.utility.MyLocationManager;

public class TMCInfoHListViewAdapter extends BaseAdapter {

    private static String TAG = TMCInfoHListViewAdapter.class.getSimpleName();
    /**
     * 0 shows only the up speed, 1 shows only the down speed, and any other value shows both (see
     * setupViewSpeed).
     */
    private int mDirectionType;
    /**
     * Passed to KMPTNode.getSpeedResId to choose the speed label background.
     */
    private int mWayClass;

    private KMPTNodeResultTwoWay mNodeTwoWay;
    private Context mContext;

    //判斷自車位置
    private int mCarPosition = -1;

    public TMCInfoHListViewAdapter(Context context, KMPTNodeResultTwoWay nodeTwoWaySet,
                                   int directionType, int wayClass) {
        mContext = context;
        mNodeTwoWay = nodeTwoWaySet;
        mDirectionType = directionType;
        mWayClass = wayClass;

        // getNearbyNode also writes mCarPosition itself. It may show a toast when no location is
        // known.
        mCarPosition = getNearbyNode(context, nodeTwoWaySet);
    }

    /**
     * mCarPosition is not recomputed here, so the highlighted row stays the one found at
     * construction. Rows redraw only after notifyDataSetChanged is called.
     */
    public void updateAdapter(KMPTNodeResultTwoWay nodeTwoWaySet, int directionType, int wayClass) {
        mNodeTwoWay = nodeTwoWaySet; // Update to new node data set.
        mDirectionType = directionType;
        mWayClass = wayClass;
    }

    @Override
    public int getCount() {
        // setupViews treats the position equal to getSize() as an extra final row, so this count
        // is expected to cover it.
        return mNodeTwoWay.getHListViewSize();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a node object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TMCViewHolder tmcViewHolder;
        // Child views are looked up only when a row is first inflated. The holder is then stored
        // as the tag and reused for recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_tmc_item, null);

            tmcViewHolder = new TMCViewHolder((TextView) convertView.findViewById(R.id.textview_name),
                    (TextView) convertView.findViewById(R.id.textView_milestone),
                    (LinearLayout) convertView.findViewById(R.id.linearlayout_speed),
                    (TextView) convertView.findViewById(R.id.textview_speed_up),
                    (TextView) convertView.findViewById(R.id.textview_speed_down),
                    (ImageView) convertView.findViewById(R.id.imageview_cctv_up),
                    (ImageView) convertView.findViewById(R.id.imageview_cctv_down),
                    (TextView) convertView.findViewById(R.id.textView_time_cost_up),
                    (TextView) convertView.findViewById(R.id.textView_time_cost_down),
                    (ImageView) convertView.findViewById(R.id.imageView_road_weather),
                    (LinearLayout) convertView.findViewById(R.id.linearlayout_name),
                    (ImageButton) convertView.findViewById(R.id.imageButton_intersection)
            );
            convertView.setTag(tmcViewHolder);
        } else {
            tmcViewHolder = (TMCViewHolder) convertView.getTag();
        }
        // If a node is null or an index is out of range, the row is returned with whatever values
        // the recycled view still held.
        try {
            setupViews(position, tmcViewHolder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Set all layout view data according different position.
     */
    private void setupViews(int position, TMCViewHolder viewTag)
            throws ArrayIndexOutOfBoundsException, NullPointerException {

        KMPTNode nodeData_0 = null;
        KMPTNode nodeData_1;
        KMPTNode nodeDataDown;

        // With getSize() = 5, positions 0 to 4 read both lists at that index. Position 5 reads
        // getNodes_0().get(4) and leaves both the up and down nodes null, which hides the speed
        // and camera icons for that row.
        if (position == mNodeTwoWay.getSize()) {
            // TMC item last index, find the origin road to show last header
            nodeData_1 = (KMPTNode) mNodeTwoWay.getNodes_0().get(mNodeTwoWay.getSize() - 1);
            nodeDataDown = null;
        } else {
            nodeData_0 = (KMPTNode) mNodeTwoWay.getNodes_0().get(position);
            nodeData_1 = (KMPTNode) mNodeTwoWay.getNodes_1().get(position);
            // On normal rows the down-direction data is the same getNodes_1 node used for the name
            // and weather.
            nodeDataDown = nodeData_1;
        }

        // Need when setup the way name.
        WayLink wayLink = nodeData_1.getWayLink();

        setupViewSpeed(nodeData_0, nodeDataDown, viewTag);
        setupViewNameAndMilestone(nodeData_1, viewTag);
        setupViewCCTVIcon(nodeData_0, nodeDataDown, viewTag);
        setupViewWeather(nodeData_1, viewTag);

        // Setup way name
        if (wayLink != null) {
            viewTag.mImageButtonIntersection.setImageResource(KMPTRoad.getRoadIconId(wayLink.getRoadName()));
            // The listener is bound only if one was set before the row is drawn. The tag holds a
            // new WayLink built from this row's link, so the click handler can read which road was
            // touched.
            if (onClickListener != null) {
                // Bind onClickListener in activity, it will record the wayLink when user touch.
                viewTag.mImageButtonIntersection.setTag(new WayLink(wayLink));
                viewTag.mImageButtonIntersection.setOnClickListener(onClickListener);
            }
            viewTag.mImageButtonIntersection.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so row widths stay aligned.
            viewTag.mImageButtonIntersection.setVisibility(View.INVISIBLE);
        }

        //判斷自車位置
        if (mCarPosition > -1 && mCarPosition == position) {
            viewTag.mLinearlayoutName.setBackgroundResource(R.drawable.square_white_bluetrim);
        } else {
            viewTag.mLinearlayoutName.setBackgroundResource(R.drawable.square_white);
        }

    }

    /**
     * The speed label for up and down way. It also depended on the condition.
     * <p>
     * (1) Hide speed layout if up or down node is missing.
     * (2) Show only the up speed for direction type 0.
     * (3) Show only the down speed for direction type 1.
     * <p>
     * UP and DOWN speed both shown otherwise.
     */
    private void setupViewSpeed(KMPTNode nodeDataUp, KMPTNode nodeDataDown, TMCViewHolder viewTag) {
        // The last row always takes this branch, since setupViews passes null for both nodes
        // there.
        if (nodeDataUp == null || nodeDataDown == null) {
            // Hide speed view if up or down node is missing.
            viewTag.mLinearLayoutSpeed.setVisibility(View.GONE);
        } else {
            // Setup speed view
            viewTag.mLinearLayoutSpeed.setVisibility(View.VISIBLE);
            if (mDirectionType == 0) {
                // Hide Down speed, show Up speed only
                viewTag.mTextViewSpeedDown.setVisibility(View.GONE);
                // The boolean picks the up (true) or down (false) variant of the speed background.
                viewTag.mTextViewSpeedUp.setBackgroundResource(nodeDataUp.getSpeedResId(mWayClass, true));
                viewTag.mTextViewSpeedUp.setText(nodeDataUp.getNodeSpeedString() + "");
                viewTag.mTextViewSpeedUp.setVisibility(View.VISIBLE);
            } else if (mDirectionType == 1) {
                // Hide Up speed, show Down speed only
                viewTag.mTextViewSpeedUp.setVisibility(View.GONE);
                viewTag.mTextViewSpeedDown.setBackgroundResource(nodeDataDown.getSpeedResId(mWayClass, false));
                viewTag.mTextViewSpeedDown.setText("" + nodeDataDown.getNodeSpeedString());
                viewTag.mTextViewSpeedDown.setVisibility(View.VISIBLE);
            } else {
                // Show speed for both side if both node case.
                viewTag.mTextViewSpeedUp.setBackgroundResource(nodeDataUp.getSpeedResId(mWayClass, true));
                viewTag.mTextViewSpeedUp.setText("" + nodeDataUp.getNodeSpeedString());
                viewTag.mTextViewSpeedUp.setVisibility(View.VISIBLE);

                viewTag.mTextViewSpeedDown.setBackgroundResource(nodeDataDown.getSpeedResId(mWayClass, false));
                viewTag.mTextViewSpeedDown.setText("" + nodeDataDown.getNodeSpeedString());
                viewTag.mTextViewSpeedDown.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The time cost label for up and down way.
     */
    private void setupViewCostTime(KMPTNode nodeDataUp, KMPTNode nodeDataDown, TMCViewHolder viewTag) {
        // Minutes are computed as distance in metres * 60 / speed in km/h / 1000, truncated. For
        // example, 5000 m at 100 km/h gives 300000 / 100 = 3000, then 3000 / 1000 = 3. Both
        // directions use nodeDataDown's distance. A speed of zero or less leaves the value at -1,
        // and the label is hidden.
        final String tagMinute = mContext.getString(R.string.tag_minute);
        int distanceMeter = nodeDataDown.getTotalDistMeter();

        int costTimeUp = -1;
        if (nodeDataUp.getNodeSpeed() > 0) {
            costTimeUp = distanceMeter * 60 / nodeDataUp.getNodeSpeed() / 1000;
        }
        // Capped at 999 so the label never needs more than three digits.
        if (costTimeUp > 999) {
            costTimeUp = 999;
        }
        // Trips under a minute truncate to 0, so they are shown as 1 instead.
        if (costTimeUp == 0) {
            costTimeUp = 1;
        }

        if (costTimeUp < 0) {
            viewTag.mTextTimeCostUp.setVisibility(View.GONE);
        } else {
            viewTag.mTextTimeCostUp.setText(costTimeUp + tagMinute);
        }

        int costTimeDown = -1;
        if (nodeDataDown.getNodeSpeed() > 0) {
            costTimeDown = distanceMeter * 60 / nodeDataDown.getNodeSpeed() / 1000;
        }
        if (costTimeDown > 999) {
            costTimeDown = 999;
        }
        if (costTimeDown == 0) {
            costTimeDown = 1;
        }

        if (costTimeDown < 0) {
            viewTag.mTextTimeCostDown.setVisibility(View.GONE);
        } else {
            viewTag.mTextTimeCostDown.setText(costTimeDown + tagMinute);
        }
    }

    /**
     * Receives the row's name node (nodeData_1). Any exception, such as a null icon name or a
     * failed lookup, hides the icon instead of breaking the row.
     */
    private void setupViewWeather(KMPTNode nodeDataDown, TMCViewHolder viewTag) {
        try {
            String weatherIconName = nodeDataDown.getWeatherDrawableId();
            if (weatherIconName.isEmpty()) {
                viewTag.mImageViewWeather.setVisibility(View.INVISIBLE);
            } else {
                // The icon is resolved from a drawable resource name supplied by the node, not
                // from a resource id.
                int id = UtilityApi.Resource.getDrawableIdByName(mContext, weatherIconName);
                viewTag.mImageViewWeather.setImageResource(id);
                viewTag.mImageViewWeather.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewTag.mImageViewWeather.setVisibility(View.INVISIBLE);
        }
    }

    private void setupViewNameAndMilestone(KMPTNode nodeData, TMCViewHolder viewTag) {
        viewTag.mTextName.setText(nodeData.getNodeName());
        viewTag.mTextMilestone.setText(nodeData.getStringMilestoneKM());
    }

    /**
     * An icon is hidden when its node is missing or reports zero cameras, so the final row shows
     * neither icon.
     */
    private void setupViewCCTVIcon(KMPTNode nodeDataUp, KMPTNode nodeDataDown, TMCViewHolder viewTag) {
        viewTag.mImageViewCCTVUp.setVisibility(nodeDataUp == null
                || nodeDataUp.getCameraCount() == 0 ? View.GONE : View.VISIBLE);
        viewTag.mImageViewCCTVDown.setVisibility(nodeDataDown == null
                || nodeDataDown.getCameraCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Bind onClickListener in activity.
     */
    public void setGoToWayOnClickListener(View.OnClickListener onClick) {
        this.onClickListener = onClick;
    }

    /**
     * Null until setGoToWayOnClickListener is called. Rows drawn before that get no click handling
     * on the intersection button.
     */
    public View.OnClickListener onClickListener;

    /**
     * Find the node nearest to the last known position.
     *
     * @return nodePosition(Also be marked for Car
     */
    public int getNearbyNode(Context context, KMPTNodeResultTwoWay nodeTwoWay) {
        int nodePosition = -1;

        Location location = MyLocationManager.getLastKnowKwPositionLocation(context);

        // Starting at the largest double means the first usable distance always wins. The strict
        // comparison keeps the earlier index when distances tie.
        double ld = Double.MAX_VALUE;

        if (location != null) {

            if (nodeTwoWay != null && nodeTwoWay.checkDataPass()) {

                for (int i = 0; i < nodeTwoWay.getHListViewSize(); i++) {

                    double centerLat = 0.00000000;
                    double centerLng = 0.00000000;

                    if (i == nodeTwoWay.getHListViewSize() - 1) {

                        if (nodeTwoWay.getNodes_0().size() <= 0) {

                            centerLat = 0.00000000;
                            centerLng = 0.00000000;

                        } else {

                            KMPTNode data; //最後一站取得第零個站牌資訊

                            data = (KMPTNode) nodeTwoWay.getNodes_0().get(0);

                            centerLat = data.getLat();
                            centerLng = data.getLon();

                        }

                    } else {

                        // A missing node at this index gets zero coordinates, so the check below
                        // skips it instead of throwing.
                        if (nodeTwoWay.getNodes_1().size() <= i) {

                            centerLat = 0.00000000;
                            centerLng = 0.00000000;

                        } else {

                            KMPTNode nodeData = (KMPTNode) nodeTwoWay.getNodes_1().get(i);

                            centerLat = nodeData.getLat();
                            centerLng = nodeData.getLon();

                        }

                    }

                    // A coordinate of exactly zero in either axis counts as missing, and that
                    // position is never chosen.
                    if (centerLat != 0.00000000 && centerLng != 0.00000000) {

                        double d = UtilityApi.fastCalcDist(location.getLatitude(), location.getLongitude(), centerLat, centerLng);

                        if (ld > d) {

                            ld = d;
                            nodePosition = i;
                        }

                    }
                }

            }

        } else {
            // The toast tells the user positioning failed. The position stays -1, so no row is
            // highlighted.
            UtilityApi.showToast(context, "定位失敗...");
        }

        mCarPosition = nodePosition;
        return nodePosition;
    }
}
