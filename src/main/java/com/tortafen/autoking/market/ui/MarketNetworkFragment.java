/*
 * Builds the market screen's list of network-type items from the result that MarketActivity holds
 * in its static mPlusStoreBasicServiceResult, inflating one tappable row per item into a
 * LinearLayout. onCreateView calls findViews, then setupViews, then setListeners. findViews must
 * run first because setupViews adds rows to the container it finds. Tapping a traffic in-app row
 * opens its content only if a bought traffic subscription exists in the full item list, and shows
 * a dialog otherwise. Tapping any other row asks the hosting activity to start the content screen
 * for a result.
 */
package com.tortafen.autoking.market.ui;

import android.content.Intent;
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
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;

import java.util.ArrayList;
import java.util.List;

public class MarketNetworkFragment extends Fragment {
    private static final String TAG = "MarketNetworkFragment";

    /**
     * Row container; stays null until findViews runs, so setupViews must not be called before it.
     */
    LinearLayout mLinearLayoutParent;

    /**
     * Static, so it is shared by every instance of this fragment; each setupViews with a result
     * replaces it, and the click handler works on its own local list instead.
     */
    static List<PlusStoreBasicItem> mPlusStoreBasicItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View contentView = inflater.inflate(R.layout.fragment_market, container, false);

        // find / setup / set listeners, on a fresh creation and on a restored state alike
        findViews(contentView);
        setupViews();
        setListeners();

        return contentView;
    }


    protected void findViews(View v) {
        mLinearLayoutParent = v.findViewById(R.id.linearlayout_parent);
    }

    private void setupViews() {
        // With no result in MarketActivity yet, the container is left empty and nothing here fills
        // it later.
        if (MarketActivity.mPlusStoreBasicServiceResult != null) {
            String pckName = UtilityApi.AppInfo.getAppPackageName(getActivity());
            PlusStoreBasicServiceResult.ShowType ShowType = PlusStoreBasicServiceResult.ShowType.NETWORK;
            // Only items matching this app's package name and the NETWORK show type come back,
            // unlike the unfiltered call used on click.
            mPlusStoreBasicItemList = MarketActivity.mPlusStoreBasicServiceResult.getPlusStoreBasicItems(pckName
                    , ShowType
            );

            for (PlusStoreBasicItem item : mPlusStoreBasicItemList) {
                // Items for which getBuyableNotShow returns true get no row.
                if (!PlusStoreBasicItem.Helper.getBuyableNotShow(item)) {
                    mLinearLayoutParent.addView(getAppItem(item));
                }
            }
        }
    }

    protected View getAppItem(final PlusStoreBasicItem info) {
        // Inflated with a null root, so the layout_ attributes on the row's root element are
        // ignored and addView gives it the container's default layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.market_app_item, null);

        ImageView mImageViewBanner = view.findViewById(R.id.imageView_banner);
        ImageView mImageViewIcon   = view.findViewById(R.id.imageView_icon);
        TextView mTextViewName     = view.findViewById(R.id.textView_name);

        // Glide loads asynchronously: the placeholder shows until the image arrives, then fades
        // in.
        Glide.with(getActivity())
                .load(info.getBannerUrl())
                .placeholder(R.drawable.market_app_poster_default)
                .fitCenter()
                .animate(R.anim.fade_in)
                .into(mImageViewBanner);

        Glide.with(getActivity())
                .load(info.getIconUrl())
                .placeholder(R.drawable.market_app_icon_default)
                .fitCenter()
                .animate(R.anim.fade_in)
                .into(mImageViewIcon);

        mTextViewName.setText(info.getModeName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if ( info.getType() == PlusStoreBasicItem.TYPE_TRAFFIC_INAPP) {
                    // Uses the full, unfiltered item list, so a subscription item outside the
                    // NETWORK list still counts.
                    List<PlusStoreBasicItem> mPlusStoreBasicItemList = MarketActivity.mPlusStoreBasicServiceResult.getPlusStoreBasicItems();

                    if (isTrafficSubAlreadyBought(mPlusStoreBasicItemList)) {

                        startActivity(MarketContentActivity.getIntent(getActivity(), info));
                    } else{
                        // The dialog is given the traffic subscription item taken from the same
                        // full list.
                        DialogAgent.getHaventBoughtTrafficSubsDialog( getActivity()
                                , PlusStoreBasicItem.Helper.getPlusStoreBasicTrafficSubsItem( mPlusStoreBasicItemList)
                        ).show();
                    }
                } else {
                    Intent intent = MarketContentActivity.getIntent(getActivity(), info);
                    // Started through the host activity with request code 100, so the result
                    // reaches the activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 100);
                }
            }
        });

        return view;
    }

    /**
     * Returns true when at least one item is TYPE_TRAFFIC_SUBS and getBuyableHasBuy reports it
     * bought; the loop scans the whole list without stopping early, and an empty list gives false.
     */
    private boolean isTrafficSubAlreadyBought(List<PlusStoreBasicItem> mPlusStoreBasicItemList) {
        boolean isOk = false;

        for (PlusStoreBasicItem item : mPlusStoreBasicItemList) {
            if (item.getType() == PlusStoreBasicItem.TYPE_TRAFFIC_SUBS && PlusStoreBasicItem.Helper.getBuyableHasBuy(item)) {
                isOk = true;
            }
        }

        return isOk;
    }

    /**
     * Empty hook; rows get their click listeners in getAppItem instead.
     */
    protected void setListeners() {
    }

}
