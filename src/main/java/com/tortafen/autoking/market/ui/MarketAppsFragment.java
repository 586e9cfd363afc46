/*
 * Lists the APPS items of the result held in MarketActivity's static field, one row per item, as
 * the "Apps" tab of that activity. Items flagged by getBuyableNotShow are skipped, and only the
 * first item for each pid is shown. Each row loads its banner and icon with Glide and opens
 * MarketContentActivity for its item when tapped. If no result is held yet, the list stays empty
 * until the view is created again.
 */
package com.tortafen.autoking.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarketAppsFragment extends Fragment {
    private static final String TAG = MarketAppsFragment.class.getSimpleName();

    private LinearLayout mLinearLayoutParent;
    /**
     * Replaced by the result's APPS list in setupViews.
     */
    List<PlusStoreBasicItem> mPlusStoreBasicItemList = new ArrayList<>();
    /**
     * Pids already shown. The set is created anew in each setupViews, so duplicates are checked
     * per view.
     */
    Set<Integer> mPidSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new layout is inflated on each call, so rows from an earlier view are not added twice.
        View view = inflater.inflate(R.layout.fragment_market, container, false);

        // Views are filled on a fresh creation and when restored from saved state alike.
        findViews(view);
        setupViews();

        return view;

    }

    protected void findViews(View view) {
        mLinearLayoutParent = (LinearLayout) view.findViewById(R.id.linearlayout_parent);
    }

    private void setupViews() {

        if (MarketActivity.mPlusStoreBasicServiceResult != null) {

            String showPackageName = UtilityApi.AppInfo.getAppPackageName(getActivity());
            mPlusStoreBasicItemList = MarketActivity.mPlusStoreBasicServiceResult.getPlusStoreBasicItems(showPackageName, PlusStoreBasicServiceResult.ShowType.APPS);

            mPidSet = new HashSet<>();

            for (PlusStoreBasicItem item : mPlusStoreBasicItemList) {

                // Hidden buyable items are skipped before the duplicate check, so their pid does
                // not block a later visible item with the same pid.
                if (PlusStoreBasicItem.Helper.getBuyableNotShow(item))
                    continue;

                if (!isDuplicateApp(item)) {
                    mLinearLayoutParent.addView(getAppItem(item));
                }
            }

        }

    }

    /**
     * The first call for a pid records it and returns false; later calls return true.
     */
    private boolean isDuplicateApp(PlusStoreBasicItem item) {
        if (mPidSet.contains(item.getPid()))
            return true;
        mPidSet.add(item.getPid());
        return false;
    }

    protected View getAppItem(final PlusStoreBasicItem info) {
        // Inflated without a parent; setupViews attaches it with addView.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.market_app_item, null);
        ImageView bannerView = (ImageView) view.findViewById(R.id.imageView_banner);
        ImageView iconView = (ImageView) view.findViewById(R.id.imageView_icon);
        TextView nameView = (TextView) view.findViewById(R.id.textView_name);

        // Placeholder drawables show in the banner and icon until the loaded images replace them.
        Glide.with(getActivity())
                .load(info.getBannerUrl())
                .placeholder(R.drawable.market_app_poster_default)
                .fitCenter()
                .animate(R.anim.fade_in)
                .into(bannerView);

        Glide.with(getActivity())
                .load(info.getIconUrl())
                .placeholder(R.drawable.market_app_icon_default)
                .fitCenter()
                .animate(R.anim.fade_in)
                .into(iconView);

        nameView.setText(info.getPlusName());

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started without a request code, so no result comes back to this fragment.
                startActivity(MarketContentActivity.getIntent(getActivity(), info));
            }
        });

        return view;
    }

}
