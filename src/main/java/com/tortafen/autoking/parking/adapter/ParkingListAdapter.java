/*
 * Binds a list of ParkingData to rows of common_parking_item, showing a 1-based index, name, city
 * and town, formatted distance, free-stall text and an arrow pointing from the last known position
 * to the lot. The two sort methods reorder the backing list in place, which is the caller's own
 * list. The caller must then call notifyDataSetChanged for the rows to show the new order. getView
 * reuses recycled rows and fills them through setViews, which computes a compass bearing with
 * NDB_MakeDirectionAngle and maps it to one of eight arrow drawables.
 */
package com.tortafen.autoking.parking.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.parking.model.ParkingData;
import com.tortafen.utility.MyLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParkingListAdapter extends BaseAdapter {

    public static final String TAG = "POIListListAdapter";
    private static int tag = 0;

    boolean bSetDelBtnStatus = false;


    private Context mContext;
    protected LayoutInflater mInflater;    // for view
    /**
     * Kept by reference, not copied, so sorting here also reorders the list the caller passed in.
     */
    private ArrayList<ParkingData> mParkinDataList;
    private View.OnClickListener onClickListener;

    private boolean showIndex = false;

    /**
     * The context must be non-null and an Activity: mInflater is only created for a non-null
     * context, and setViews casts mContext to Activity.
     */
    public ParkingListAdapter(Context _context, ArrayList<ParkingData> _parkinDataList) {
        mContext = _context;

        this.mParkinDataList = _parkinDataList;

        if (_context != null) {
            mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Same as the two-argument constructor, but also stores showIndex.
     */
    public ParkingListAdapter(Context _context, ArrayList<ParkingData> _parkinDataList, boolean _showIndex) {
        mContext = _context;

        this.mParkinDataList = _parkinDataList;

        showIndex = _showIndex;

        if (_context != null) {
            mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Sorts the backing list in place, nearest first. Distances are compared exactly, so 3.2 sorts
     * before 3.9.
     */
    public void sortByDist() {
        // dist must already be filled, for example by ParkingData.qsortParkingDataListByDist; if
        // every dist is 0.0, the stable Collections.sort keeps the current order.
        Collections.sort(mParkinDataList, new Comparator<ParkingData>() {
            @Override
            public int compare(ParkingData lhs, ParkingData rhs) {
                return Double.compare(lhs.dist, rhs.dist);
            }
        });
    }

    /**
     * Most free stalls first; a lot without a live count (e_stall not a number) goes last.
     */
    public void sortByStall() {
        Collections.sort(mParkinDataList, new Comparator<ParkingData>() {
            @Override
            public int compare(ParkingData lhs, ParkingData rhs) {
                // Uses rhs minus lhs to sort in descending order: for counts 12 and 5, compare(12,
                // 5) returns 5 - 12 = -7, so 12 comes first, and a -1 from stall() falls below a
                // lot reporting 0.
                return stall(rhs) - stall(lhs);
            }
        });
    }

    /**
     * A null or non-numeric e_stall makes parseInt throw NumberFormatException, which is mapped to
     * -1.
     */
    private static int stall(ParkingData data) {
        try {
            return Integer.parseInt(data.e_stall);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int getCount() {
        return mParkinDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes after any sort.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mParkinDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.common_parking_item, null);
        }

        try {
            // A NullPointerException while binding is only logged, and the row is returned partly
            // filled, possibly still showing values from the item it was recycled from.
            if (mParkinDataList != null) {
                setViews(convertView, position, mParkinDataList.get(position));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Row number is position + 1, so it follows the current sort order rather than any id of the
     * lot.
     */
    private void setViews(View v, int position, ParkingData mParkingData) {

        ((TextView) v.findViewById(R.id.textview_num)).setText(String.valueOf(position + 1));

        ((TextView) v.findViewById(R.id.textview_name)).setText(mParkingData.getName());
        ((TextView) v.findViewById(R.id.textview_citytown)).setText(mParkingData.getCityTown((Activity) mContext));
        ((TextView) v.findViewById(R.id.textview_dist)).setText(mParkingData.getDist());
        ((TextView) v.findViewById(R.id.textview_stall)).setText(mParkingData.getStall());

        // The location is dereferenced directly, so MyLocationManager must return a non-null
        // Location here.
        Location loc = MyLocationManager.getLastKnowKwPositionLocation(mContext);

        int angle = NDB_MakeDirectionAngle(loc.getLatitude(),
                loc.getLongitude(), mParkingData.getLat(), mParkingData.getLon());

        ((ImageView) v.findViewById(R.id.imageview_direction)).setImageResource(getDirectionImage(angle));
    }

    /**
     * Turns the offset to the lot into a clockwise compass bearing, treating latitude and
     * longitude as flat x and y. For a lot due east, atan2 gives 0°, (0 + 630) % 360 = 270, and
     * 360 - 270 = 90. Due south gives 180, due west gives 270, and due north gives 360 rather than
     * 0. When the own latitude or longitude is exactly 0, the result is 0.
     */
    int NDB_MakeDirectionAngle(double mLat, double mLng, double dLat, double dLng) {

        int x = 0;

        if (mLat != 0 && mLng != 0)
            x = (int) (360.0 - (Math.toDegrees(Math.atan2(dLat - mLat, dLng - mLng))
                    + 360.0 + 270.0) % 360.0);

        return x;
    }

    public void setDelBtnStatus(Boolean Status) {
        bSetDelBtnStatus = Status;
    }

    public void setDelOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Splits the bearing into 45° sectors, one per arrow. n can never be true, because no value is
     * both at least 338 and at most 22, so 0 to 22 and 338 to 360 fall through to the course_000
     * default.
     */
    private int getDirectionImage(int current) {

        boolean n = (current >= 338 && current <= 22);
        boolean nE = (current >= 23 && current <= 67);
        boolean e = (current >= 68 && current <= 112);
        boolean sE = (current >= 113 && current <= 157);
        boolean s = (current >= 158 && current <= 202);
        boolean sW = (current >= 203 && current <= 247);
        boolean w = (current >= 248 && current <= 292);
        boolean nW = (current >= 293 && current <= 337);

        int rtnResID = R.drawable.course_000;

        if (n) {
            rtnResID = R.drawable.course_000;
        } else if (nE) {
            rtnResID = R.drawable.course_045;
        } else if (e) {
            rtnResID = R.drawable.course_090;
        } else if (sE) {
            rtnResID = R.drawable.course_135;
        } else if (s) {
            rtnResID = R.drawable.course_180;
        } else if (sW) {
            rtnResID = R.drawable.course_225;
        } else if (w) {
            rtnResID = R.drawable.course_270;
        } else if (nW) {
            rtnResID = R.drawable.course_315;
        }

        return rtnResID;
    }
}
