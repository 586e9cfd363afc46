/*
 * Shows a four-column grid of service shortcuts read from assets, where each button starts another
 * app, a screen or a navigation feature. onViewCreated finds the grid and then fills it, so the
 * view must exist before setupViews runs. The inner adapter binds each IntentItem to a recycled
 * button and sends clicks to onButtonClick. That method picks one of three launch paths from the
 * item's class and package names, and logs an analytics click on the two class-name paths.
 */
package com.tortafen.autoking.carservice.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.UtilityApi;
import com.tortafen.account.utility.VersionHelper;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.gridview.IntentItem;
import com.tortafen.autoking.common.gridview.LocalDataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CarServiceInfoFragment extends Fragment {

    /**
     * Set in findViews and read in setupViews; it stays null until onViewCreated has run.
     */
    GridView mGridView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_service_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        setupViews();
    }

    protected void findViews(View view) {
        mGridView = view.findViewById(R.id.gridview_id);
    }

    protected void setupViews() {

        // Starts as an empty list, so an IOException from the asset read leaves an empty grid
        // instead of a null adapter source.
        ArrayList<IntentItem> intentItems = new ArrayList<IntentItem>();
        try {
            intentItems = LocalDataHelper.getCarServiceIntentItemsFromAssets(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Hyundai Ioniq 版本移除找車商的按鈕
        if (VersionHelper.isHyundaiIoniqVersion(getContext())) {
            // Removing through the iterator avoids a ConcurrentModificationException, and every
            // item with that label id is dropped, not just the first.
            Iterator<IntentItem> each = intentItems.iterator();
            while (each.hasNext()) {
                if (each.next().getLabelId().equals("CarDealers")) {
                    each.remove();
                }
            }
        }

        mGridView.setNumColumns(4);
        // The adapter stores this same list reference, so later changes to the list show once
        // notifyDataSetChanged is called.
        GridViewAdapter adapter = new GridViewAdapter(getActivity(), intentItems);

        mGridView.setAdapter(adapter);
    }

    public class GridViewAdapter extends BaseAdapter {

        Context mContext;
        ArrayList<IntentItem> mIntentItems;

        public GridViewAdapter(Context context, ArrayList<IntentItem> gridViewItems) {
            mContext = context;
            mIntentItems = gridViewItems;
        }

        @Override
        public int getCount() {
            return mIntentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mIntentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder saved as the
            // tag lets later binds skip findViewById.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_gridview_item_layout, parent, false);
                holder = new ViewHolder();
                holder.button = convertView.findViewById(R.id.custom_gridview_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text, icon and click listener are all set on every bind, because a recycled button
            // still carries the previous item's values.
            setupButton(holder, mIntentItems.get(position));

            return convertView;
        }

        private void setupButton(ViewHolder holder, final IntentItem intentItem) {

            setupDrawable(holder, intentItem);
            holder.button.setText(intentItem.getLabel());
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(intentItem);
                }
            });

        }

        private void setupDrawable(ViewHolder holder, IntentItem intentItem) {
            Drawable iconDrawable = intentItem.getIconDrawable();

            // A drawable supplied by the item wins; otherwise the resource id is used, and an id
            // of 0 leaves the top icon empty. Both calls clear the left, right and bottom slots.
            if (iconDrawable != null) {
                holder.button.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
            } else {
                holder.button.setCompoundDrawablesWithIntrinsicBounds(0, intentItem.getIconId(), 0, 0);
            }
        }

        /**
         * A non-empty class name inside the navigation package goes through the AIDL API. A
         * non-empty class name elsewhere starts that explicit activity with ACTION_MAIN. An empty
         * class name falls back to the package's launcher intent.
         */
        protected void onButtonClick(IntentItem intentItem) {
            String packageName = intentItem.getPackageName();
            String className = intentItem.getClassName();
            String serviceName = intentItem.getLabel();

            if (UtilityApi.checkStringNotEmpty(className)) {
                setGaClickEvent(mContext, serviceName);
                if (packageName.equals("com.tortafen.naviking3d")) {
                    try {
                        // 車輛保養需帶入使用者的車廠資訊
                        if (serviceName.equals(LocalDataHelper.getLabel(mContext, "CarMaintenance"))) {
                            // This branch is taken only when the item's label equals the localized
                            // label for the CarMaintenance id, and the user's car brands are then
                            // passed along. A RemoteException or NullPointerException on either
                            // AIDL call is caught and logged, and the click then launches nothing.
                            String test = KingwayAccountSdk.getUserInfo(mContext).getCarBrands();
                            NaviKingEngineApi.launchNaviByAidl(mContext, serviceName, test);
                        } else
                            NaviKingEngineApi.launchNaviByAidl(mContext, serviceName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setClassName(packageName, className);
                    // If no activity matches the package and class, the exception is caught and
                    // logged and the click has no effect.
                    try {
                        mContext.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and in that case the click does nothing.
                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    mContext.startActivity(launchIntent);
                }
            }
        }

        private class ViewHolder {
            Button button;
        }

        protected void setGaClickEvent(Context context, String serviceName) {
            if (context != null && UtilityApi.checkStringNotEmpty(serviceName)) {
                // The service name is substituted into the ga_action format string to build the
                // event label. The call is skipped when the context is null or the name is empty.
                String label = String.format(context.getString(R.string.ga_action), serviceName);
                BaseGoogleAnalytics.setGaClickEvent(mContext, R.string.ga_category_car_service, label);
            }
        }
    }
}
