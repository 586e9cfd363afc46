/*
 * Fragment showing car service shortcuts as a four-column grid of buttons. Items come from an
 * asset list, and one labelled CarDealers is dropped on the version matched by VersionHelper. A
 * click logs an analytics event and launches the target in one of three ways: through the
 * navigation engine's AIDL call, through an explicit activity intent, or through the package's
 * default launch intent when no class name is given.
 */
package com.tortafen.debug.service.ui;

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

import androidx.annotation.Nullable;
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

    GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_service_info, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before setupViews, which uses mGridView.
        findViews(view);
        setupViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void findViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.gridview_id);
    }

    protected void setupViews() {
        ArrayList<IntentItem> arrayList = new ArrayList<>();
        try {
            // If reading the assets throws, the empty list created above is kept and the grid
            // shows no buttons.
            arrayList = LocalDataHelper.getCarServiceIntentItemsFromAssets(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        //HYUNDAI IONIQ 版本不顯示「經銷商資訊」項目
        if (VersionHelper.isHyundaiIoniqVersion(getContext())) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from the list inside a for-each loop would raise.
            Iterator<IntentItem> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                IntentItem item = iterator.next();
                if (item.getLabelId().equals("CarDealers")) {
                    iterator.remove();
                }
            }
        }

        mGridView.setNumColumns(4);
        GridViewAdapter gvAdapter = new GridViewAdapter(getActivity(), arrayList);
        mGridView.setAdapter(gvAdapter);
    }

    /**
     * Adapter over the item list it is given; it holds that same list, so it must not change
     * without the grid being refreshed.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<IntentItem> mIntentItems;

        public GridViewAdapter(Context ctx, ArrayList<IntentItem> arrayList) {
            mContext = ctx;
            mIntentItems = arrayList;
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
            // The position doubles as the id, so ids are not stable if the list is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view already carries its ViewHolder in its tag, which skips inflating and
            // findViewById; the button is rebound below either way.
            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                itemView = inflater.inflate(R.layout.custom_gridview_item_layout, parent, false);
                holder = new ViewHolder();
                holder.button = (Button) itemView.findViewById(R.id.custom_gridview_button);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // The click listener is replaced on each bind, so a recycled button always launches
            // the item now at this position.
            setupButton(holder, mIntentItems.get(position));
            return itemView;
        }

        private void setupButton(ViewHolder holder, final IntentItem intentItem) {
            setupDrawable(holder, intentItem);
            holder.button.setText(intentItem.getLabel());


            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(intentItem);
                }
            });
        }

        private void setupDrawable(ViewHolder holder, IntentItem intentItem) {

            // A loaded drawable takes precedence over the resource id; the icon is placed above
            // the label text.
            Drawable iconDrawable = intentItem.getIconDrawable();
            if (iconDrawable != null) {
                holder.button.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
            } else {
                // In the int overload, 0 means no drawable on that side.
                holder.button.setCompoundDrawablesWithIntrinsicBounds(0, intentItem.getIconId(), 0, 0);
            }
        }

        protected void onButtonClick(IntentItem intentItem) {
            String pkgName = intentItem.getPackageName();
            String className = intentItem.getClassName();
            String label = intentItem.getLabel();
            // The analytics event is sent only in this branch; items without a class name launch
            // silently.
            if (UtilityApi.checkStringNotEmpty(className)) {
                setGaClickEvent(mContext, label);

                if (pkgName.equals("com.tortafen.naviking3d")) {
                    try {
                        // The label is compared with the localized CarMaintenance label, and only
                        // that item also passes the user's car brands to the engine.
                        if (label.equals(LocalDataHelper.getLabel(mContext, "CarMaintenance"))) {
                            String usingBrand = KingwayAccountSdk.getUserInfo(mContext).getCarBrands();
                            NaviKingEngineApi.launchNaviByAidl(mContext, label, usingBrand);
                        } else {
                            NaviKingEngineApi.launchNaviByAidl(mContext, label);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName(pkgName, className);
                    // If the target activity is not installed, startActivity throws
                    // ActivityNotFoundException, which is caught.
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Returns null when the package is not installed, and nothing is started then.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Skips logging when the context is null or the label empty; the label is formatted into
         * the ga_action string to form the event action.
         */
        protected void setGaClickEvent(Context context, String label) {
            if (context != null && UtilityApi.checkStringNotEmpty(label)) {

                String action = String.format(context.getString(R.string.ga_action), label);
                BaseGoogleAnalytics.setGaClickEvent(mContext, R.string.ga_category_car_service, action);
            }
        }

        private class ViewHolder {
            Button button;
        }
    }
}
