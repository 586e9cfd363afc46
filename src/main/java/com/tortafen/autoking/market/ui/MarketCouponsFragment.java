/*
 * Lists coupon-type store items as tappable cards. When MarketActivity's static store result is
 * loaded, onCreateView fills the parent LinearLayout with one card per item for this app's package
 * and the COUPONS show type. Items flagged by getBuyableNotShow are skipped. Tapping a card opens
 * MarketContentActivity for that item.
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
import java.util.List;

public class MarketCouponsFragment extends Fragment {

	private static final String TAG = "MarketCouponsFragment";

	LinearLayout mLinearLayoutParent;

	/**
	 * Static, so one list is shared by every instance and is replaced each time setupViews finds
	 * loaded data.
	 */
	static List<PlusStoreBasicItem> mPlusStoreBasicItemList = new ArrayList<PlusStoreBasicItem>();

	public MarketCouponsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_market, container, false);

		// Views are filled on a fresh creation and after a state restore alike.
		findViews(view);
		setupViews();
		setListeners();

		return view;
	}

	protected void findViews(View view) {
		mLinearLayoutParent = (LinearLayout) view.findViewById(R.id.linearlayout_parent);
	}

	private void setupViews() {
		// If MarketActivity has not loaded its result yet, no cards are added and the layout stays
		// empty; nothing in this class fills it in later.
		if (MarketActivity.mPlusStoreBasicServiceResult != null) {
			final String ownerPackageName = UtilityApi.AppInfo.getAppPackageName(getActivity());
			final PlusStoreBasicServiceResult.ShowType showType = PlusStoreBasicServiceResult.ShowType.COUPONS;
			mPlusStoreBasicItemList = MarketActivity.mPlusStoreBasicServiceResult.getPlusStoreBasicItems(ownerPackageName, showType);
			for (PlusStoreBasicItem info : mPlusStoreBasicItemList) {
				if (!PlusStoreBasicItem.Helper.getBuyableNotShow(info)) {
					mLinearLayoutParent.addView(getAppItem(info));
				}
			}
		}
	}

	protected void setListeners() {
	}

	protected View getAppItem(final PlusStoreBasicItem info) {
		// Inflated with a null root, so the card gets no layout params from a parent until addView
		// attaches it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.market_app_item, null);

		ImageView imageView_banner = (ImageView) view.findViewById(R.id.imageView_banner);
		ImageView imageView_icon = (ImageView) view.findViewById(R.id.imageView_icon);
		TextView textView_name = (TextView) view.findViewById(R.id.textView_name);

		Glide.with(getActivity()).load(info.getBannerUrl()).placeholder(R.drawable.market_app_poster_default).fitCenter().animate(R.anim.fade_in)
				.into(imageView_banner);
		Glide.with(getActivity()).load(info.getIconUrl()).placeholder(R.drawable.market_app_icon_default).fitCenter().animate(R.anim.fade_in)
				.into(imageView_icon);
		textView_name.setText(info.getModeName());

		// info is captured per card, so each card opens its own item.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(MarketContentActivity.getIntent(getActivity(), info));
			}
		});

		return view;
	}

}
