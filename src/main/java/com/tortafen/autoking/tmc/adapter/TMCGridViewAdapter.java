package com.tortafen.autoking.tmc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.tmc.model.KMPTRoad;

import java.util.ArrayList;

/**
 * Grid of roads to choose from: the road sign and the name of each road, in list order.
 */
public class TMCGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<KMPTRoad> mRoads;

    public TMCGridViewAdapter(Context context, ArrayList<KMPTRoad> roads) {
        mContext = context;
        // The list is held, not copied; later changes to it show after notifyDataSetChanged.
        mRoads = roads;
    }

    @Override
    public int getCount() {
        return mRoads.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when roads are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the grid adds the view itself; a recycled view skips
            // inflating.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inflate_tmc_gridview_item, parent, false);
        }
        KMPTRoad road = mRoads.get(position);
        // A road without a sign of its own shows its name only.
        ((ImageView) convertView.findViewById(R.id.imageview_road_icon)).setImageResource(KMPTRoad.getRoadIconId(road.getName()));
        ((TextView) convertView.findViewById(R.id.textview_road_name)).setText(road.getName());
        return convertView;
    }
}
