/*
 * Shows installed apps from the store data as pages of a ViewPager, each page a four-column grid
 * of up to eight apps. setupViews sets the adapter only when MarketActivity's static store result
 * is loaded. CustomPagerAdapter builds every page's grid up front, then adds and removes those
 * same prebuilt views as pages come and go. Tapping the ITT package opens UIITTActivity. Any other
 * app is launched by package name, and a KKBOX auto-login broadcast is sent first when it is the
 * KKBOX package.
 */
package com.tortafen.autoking.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.utility.KkboxManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketMyAppsFragment extends Fragment {

	private static final String TAG = "MarketNetworkFragment";

	ViewPager mViewPager;

	public MarketMyAppsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_market_myapps, container, false);

		findViews(view);
		setupViews();
		return view;
	}

	protected void findViews(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager_myapps);
	}

	private void setupViews() {
		// With no store result loaded, the pager gets no adapter and stays empty.
		if (MarketActivity.mPlusStoreBasicServiceResult != null) {
			List<PlusStoreBasicItem> mListAllInstalledApps = MarketActivity.getAllInstalledApps(getActivity());
			mViewPager.setAdapter(new CustomPagerAdapter(getActivity(), mListAllInstalledApps));
		}
	}

	private PlusStoreBasicItem createITTItem() {
		try {
			PlusStoreBasicItem itemITT = new PlusStoreBasicItem(new JSONObject());
			itemITT.mPackageName = "com.tortafen.itt";
			return itemITT;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	class CustomPagerAdapter extends PagerAdapter {
		/**
		 * Eight apps over the grid's four columns give two rows per page.
		 */
		public final int SPLIT_APPS_PER_PAGE = 8;

		List<CustomViewApps> mCustomViewApps = new ArrayList<CustomViewApps>();

		public CustomPagerAdapter(Context context, List<PlusStoreBasicItem> listAllInstalledApps) {
			// Pages start at 0, 8, 16 and so on. With 19 apps the pages hold 8, 8 and 3, and the
			// loop stops at start 16 because 16 + 8 >= 19. With exactly 16 apps it stops at start
			// 8 with no empty trailing page. With 0 apps it builds one empty page.
			int listStartIndex = 0;
			int listAppsCount = listAllInstalledApps.size();

			// Always builds at least one page, even when there are no apps
			while (true) {
				List<PlusStoreBasicItem> listEightSplitApps = new ArrayList<PlusStoreBasicItem>();
				// Bounded by both the page end and the list size, so only the last page can be
				// short.
				for (int i = listStartIndex; i < listStartIndex + SPLIT_APPS_PER_PAGE && i < listAppsCount; i++) {
					listEightSplitApps.add(listAllInstalledApps.get(i));
				}
				mCustomViewApps.add(new CustomViewApps(context, listEightSplitApps));

				if (listStartIndex + SPLIT_APPS_PER_PAGE >= listAppsCount) {
					break;
				}
				listStartIndex += SPLIT_APPS_PER_PAGE;
			}
		}

		@Override
		public int getCount() {
			return mCustomViewApps.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mCustomViewApps.get(position), 0);
			return mCustomViewApps.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mCustomViewApps.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	class CustomViewApps extends GridView {
		public CustomViewApps(final Context context, final List<PlusStoreBasicItem> listEightSplitApps) {
			super(context);

			setNumColumns(4);
			setSelector(R.drawable.button_selector);
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					// position indexes this page's own sublist of at most eight, not the full app
					// list.
					if (isITT(listEightSplitApps.get(position))) {
						Intent intent = new Intent(getActivity(), UIITTActivity.class);
						getActivity().startActivity(intent);
					} else {
						// The auto-login broadcast goes out before the app is opened.
						if (KkboxManager.isKkboxPackageName(listEightSplitApps.get(position).getPackageName())) {
							KkboxManager.sendBroadcastAutoLogin(getActivity());
						}
						UtilityApi.openApp(context, listEightSplitApps.get(position).getPackageName());
					}
				}
			});
			setAdapter(new AppsGridViewAdapter(context, listEightSplitApps));
		}

		private boolean isITT(PlusStoreBasicItem item) {
			// Compares the raw mPackageName field; both click handling and icon choice rely on it.
			return item.mPackageName.equals("com.tortafen.itt");
		}

		public class AppsGridViewAdapter extends BaseAdapter {
			/**
			 * The empty initial list is replaced by the constructor argument.
			 */
			List<PlusStoreBasicItem> mListEightSplitApps = new ArrayList<PlusStoreBasicItem>();
			LayoutInflater inflater;
			private Context mContext;

			public AppsGridViewAdapter(Context mContext, List<PlusStoreBasicItem> listEightSplitApps) {
				this.mContext = mContext;
				this.mListEightSplitApps = listEightSplitApps;
			}

			@Override
			public int getCount() {
				return mListEightSplitApps.size();
			}

			@Override
			public Object getItem(int position) {
				return mListEightSplitApps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					// The inflater is created on the first inflate and reused for later rows.
					if (inflater == null)
						inflater = LayoutInflater.from(mContext);
					convertView = inflater.inflate(R.layout.gridview_item_myapps, null);

					viewHolder = new ViewHolder();
					viewHolder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.imageview_icon);
					viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				PlusStoreBasicItem item = mListEightSplitApps.get(position);
				// The ITT entry uses a bundled drawable; every other app loads its icon from its
				// URL with a placeholder.
				if (isITT(item)) {
					viewHolder.mImageViewIcon.setImageResource(R.drawable.icon_itt);
				} else {
					Glide.with(getActivity()).load(item.getIconUrl()).placeholder(R.drawable.market_app_icon_default).animate(R.anim.fade_in)
							.into(viewHolder.mImageViewIcon);
				}
				viewHolder.mTextViewName.setText(item.getPlusName());
				viewHolder.mTextViewName.setVisibility(View.VISIBLE);

				return convertView;
			}

			class ViewHolder {
				ImageView mImageViewIcon;
				TextView mTextViewName;
			}
		}
	}

}
