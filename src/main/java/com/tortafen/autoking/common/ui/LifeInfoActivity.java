/*
 * setupViews loads the tiles from assets and binds a grid adapter over them. Each tile's click
 * goes to openItem, which picks a launch path by the item's package name first and then by its
 * label id. If the asset cannot be read, the exception is printed and the grid stays empty.
 */
package com.tortafen.autoking.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.gridview.IntentItem;
import com.tortafen.autoking.common.gridview.LocalDataHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The life-info hub (the widget's "life" button): one tile per entry of the asset
 * LifeInfoIntentComponents.txt. Tiles of the navigation app open its POI pages through the engine,
 * the around-TMC tile the traffic web page, the others the app's own screens.
 */
public class LifeInfoActivity extends BaseActivity {

    static final String NAVIKING_PACKAGE = "com.tortafen.naviking3d";

    private GridView mGridView;
    /**
     * The list starts empty so getCount returns 0 when reading the asset fails.
     */
    private ArrayList<IntentItem> mIntentItems = new ArrayList<IntentItem>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_life_info;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void findViews() {
        mGridView = (GridView) findViewById(R.id.gridview_id);
    }

    @Override
    public void setupViews() {
        setSystembarTitle(R.string.widget_life);
        try {
            mIntentItems = LocalDataHelper.getLifeInfoIntentItemsFromAssets(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mGridView.setAdapter(new BaseAdapter() {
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
                // Recycled views keep their old button, so the text, icon and click listener are
                // set again for each position; otherwise a reused tile would keep another tile's
                // action.
                if (convertView == null) {
                    convertView = LayoutInflater.from(LifeInfoActivity.this).inflate(R.layout.inflate_life_info_item, parent, false);
                }
                final IntentItem item = mIntentItems.get(position);
                Button button = (Button) convertView.findViewById(R.id.custom_gridview_button);
                button.setText(item.getLabel());
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconId(), 0, 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(LifeInfoActivity.this, item);
                    }
                });
                return convertView;
            }
        });
    }

    @Override
    public void setupListeners() {
    }

    /**
     * The package check comes first, so every tile of the navigation app goes through the engine,
     * which receives the tile's label, and a RemoteException there is only printed. Tiles that
     * match neither case start an explicit ACTION_MAIN intent by package and class name.
     */
    static void openItem(Context context, IntentItem item) {
        if (NAVIKING_PACKAGE.equals(item.getPackageName())) {
            try {
                NaviKingEngineApi.launchNaviByAidl(context, item.getLabel());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (LocalDataHelper.AROUND_TMC_ID.equals(item.getLabelId())) {
            // The traffic address is built from the last known position when the tile is tapped,
            // not when the grid is set up.
            context.startActivity(WebViewActivity.getIntentAroundTmc(context));
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(item.getPackageName(), item.getClassName());
            context.startActivity(intent);
        }
    }
}
