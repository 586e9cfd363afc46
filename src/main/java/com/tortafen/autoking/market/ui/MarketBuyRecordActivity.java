/*
 * Shows the user's purchase history, first from a JSON copy cached under the SIM's IMSI and then
 * from a fresh network request. onCreate starts the fetch. onPreExecute shows a progress dialog
 * and draws any cached result. A reply with result code 1 redraws the list and replaces the cache.
 * updateInfo switches a ViewFlipper between an empty-history message and a list whose rows are
 * sorted newest first. Rows with a serial number get a button that checks KKBOX login through its
 * playback service, then either redeems the serial or opens the KKBOX app.
 */
package com.tortafen.autoking.market.ui;

import aidl.api.IKKBOXPlaybackServiceApi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.RedeemManager;
import com.tortafen.account.utility.DialogAgent;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.WebAgent;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.lib.telematics.model.purchase.PurchaseHistoryInfo;
import com.tortafen.lib.telematics.model.web.reponse.purchase.PurchaseHistoryResult;
import com.tortafen.lib.telematics.model.web.request.purchase.PurchaseHistoryRequest;
import com.tortafen.lib.telematics.utility.FormalString;
import com.tortafen.lib.telematics.utility.SettingsManager;
import com.tortafen.utility.KkboxManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;

public class MarketBuyRecordActivity extends BaseActivity {
	private static final String TAG = "MarketBuyRecordActivity";

	/**
	 * Child indexes into mViewFlipper: 0 is the text page for an empty history and 1 is the list
	 * page, so they must match the child order in the layout.
	 */
	private final int NO_PURCHASE_HISTORY_PAGE = 0, PURCHASE_HISTORY_PAGE = 1;

	ViewFlipper mViewFlipper;
	TextView mTextView;
	ListView mListView;
	AlertDialog mProgressDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_market_buy_record;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void findViews() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_purchase_history);
		mTextView = (TextView) findViewById(R.id.textview_page);
		mListView = (ListView) findViewById(R.id.listview_page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onPreExecute may call updateInfo straight away with cached data, and that uses
		// mViewFlipper, mTextView and mListView, so those views must already be set when this
		// runs.
		fetchPurchaseHistoryInfoTask();
	}

	@Override
	public void setupViews() {

	}

	@Override
	public void setupListeners() {

	}

	private void fetchPurchaseHistoryInfoTask() {
		new AutoKingDialogWebAsyncTask<>(this, new WebAgentCallback<PurchaseHistoryResult>() {
			@Override
			public PurchaseHistoryResult getWebAgentResult() throws Exception {
				// The request carries the stored pass code and the SIM's IMSI; the same IMSI keys
				// the local cache read and written by getPurchaseHistoryResult and
				// saveJsonDataCache.
				String passcode = WebAgent.PassCode.getPassCode(MarketBuyRecordActivity.this);
				String imsi = UtilityApi.getIMSI(MarketBuyRecordActivity.this);
				PurchaseHistoryRequest request = new PurchaseHistoryRequest(MarketBuyRecordActivity.this, imsi);
				request.setPassCode(passcode);
				// Written fully qualified because the imported WebAgent is a different class from
				// the telematics one used here.
				return com.tortafen.lib.telematics.web.WebAgent.Purchase.getPurchaseHistory(MarketBuyRecordActivity.this, request);
			}
		}).setWebCallback(new WebCallback<PurchaseHistoryResult>() {
			@Override
			public void onPreExecute() {
				// The dialog is created here and dismissed in onResultFinal, so that callback
				// depends on onPreExecute having run first.
				mProgressDialog = DialogAgent.getAutoKingProgressDialog(MarketBuyRecordActivity.this);
				mProgressDialog.show();
				// Drawing the cached copy first fills the screen while the network request is
				// pending; with no cache or an unparsable one this is null and the views are left
				// as they are.
				PurchaseHistoryResult oldResult = getPurchaseHistoryResult();
				if (oldResult != null) {
					updateInfo(oldResult.getData());
				}
			}

			@Override
			public void onResultSucceed(PurchaseHistoryResult newResult) {
				// Only result code 1 counts as success. Any other code shows the same toast as a
				// network failure and leaves both the views and the cache untouched, so previously
				// drawn cached rows stay on screen.
				if (newResult.getResultCode() != 1) {
					onResultFail();
				} else {
					// The views are skipped once the activity is finishing, but the cache is still
					// written so the next visit starts with this data.
					if (!MarketBuyRecordActivity.this.isFinishing()) {
						updateInfo(newResult.getData());
					}
					saveJsonDataCache(newResult.getRawData());
				}
			}

			@Override
			public void onResultFail() {
				UtilityApi.showToast(MarketBuyRecordActivity.this, R.string.network_connect_error);
			}

			@Override
			public void onResultFinal() {
				mProgressDialog.dismiss();
			}
		}).executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Stores the raw JSON text rather than a parsed object, so getPurchaseHistoryResult must parse
	 * it again on every read.
	 */
	private void saveJsonDataCache(String data) {
		SettingsManager.Purchase.setPurchaseHistoryCache(this, UtilityApi.getIMSI(this), data);
	}

	/**
	 * Returns null when nothing is cached for the current IMSI or when parsing throws; the
	 * exception is printed and swallowed so a corrupt cache only means no early display.
	 */
	private PurchaseHistoryResult getPurchaseHistoryResult() {
		String cacheResult = SettingsManager.Purchase.getPurchaseHistoryCache(this, UtilityApi.getIMSI(this));
		if (cacheResult == null)
			return null;

		PurchaseHistoryResult result = null;
		try {
			result = new PurchaseHistoryResult(cacheResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void updateInfo(ArrayList<PurchaseHistoryInfo> arrayList) {
		// A null list and an empty list both show the empty page with the purchase_history_none
		// text.
		if (arrayList == null || arrayList.size() == 0) {
			mViewFlipper.setDisplayedChild(NO_PURCHASE_HISTORY_PAGE);
			mTextView.setText(R.string.purchase_history_none);
		} else {
			mViewFlipper.setDisplayedChild(PURCHASE_HISTORY_PAGE);
			// A new adapter is built on every update, so the cached render and the network render
			// each replace the list wholesale.
			PurchaseHistoryListAdapter listAdaper = new PurchaseHistoryListAdapter(this, sortArrayListByTime(arrayList));
			mListView.setAdapter(listAdaper);
		}
	}

	/**
	 * Sorts the given list in place and returns that same list. Comparing rhs against lhs reverses
	 * the natural order, so create times 100, 300, 200 come out as 300, 200, 100, newest first.
	 */
	private ArrayList<PurchaseHistoryInfo> sortArrayListByTime(ArrayList<PurchaseHistoryInfo> arrayList) {
		final Comparator<PurchaseHistoryInfo> comparator = new Comparator<PurchaseHistoryInfo>() {
			@Override
			public int compare(PurchaseHistoryInfo lhs, PurchaseHistoryInfo rhs) {
				Integer rhsInt = new Integer(rhs.getEpochCreateTime());
				Integer lhsInt = new Integer(lhs.getEpochCreateTime());
				return rhsInt.compareTo(lhsInt);
			}
		};
		Collections.sort(arrayList, comparator);
		return arrayList;
	}

	/**
	 * Binds sorted purchase entries to rows, reusing recycled row views through a
	 * PurchaseHistoryTag stored as each view's tag.
	 */
	class PurchaseHistoryListAdapter extends BaseAdapter {
		ArrayList<PurchaseHistoryInfo> mPurchaseList;
		LayoutInflater mLayoutInflater;
		Context mContext;

		public PurchaseHistoryListAdapter(Context context, ArrayList<PurchaseHistoryInfo> arrayList) {
			mContext = context;
			mPurchaseList = arrayList;
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mPurchaseList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPurchaseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PurchaseHistoryTag mPurchaseHistoryTag;

			// Only a fresh inflate looks the child views up; a recycled view brings its tag along,
			// so every field below must be set again or old values would show.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.purchase_history_item, null);
				ImageView image_app_icon = (ImageView) convertView.findViewById(R.id.purchase_history_item_icon);
				TextView tv_purchase_app_name = (TextView) convertView.findViewById(R.id.tv_purchase_app_name);
				TextView tv_purchase_app_date = (TextView) convertView.findViewById(R.id.tv_purchase_app_date);
				TextView tv_purchase_app_price = (TextView) convertView.findViewById(R.id.tv_purchase_app_price);
				Button btn_redeem_kkbox = (Button) convertView.findViewById(R.id.btn_redeem_kkbox);

				mPurchaseHistoryTag = new PurchaseHistoryTag(image_app_icon, tv_purchase_app_name, tv_purchase_app_date, tv_purchase_app_price,
						btn_redeem_kkbox);
				convertView.setTag(mPurchaseHistoryTag);
			} else {
				mPurchaseHistoryTag = (PurchaseHistoryTag) convertView.getTag();
			}

			final PurchaseHistoryInfo purchaseHistoryInfo = mPurchaseList.get(position);
			String appName = purchaseHistoryInfo.getContent();
			String appDate = FormalString.getDisplayEngineFormatTime(purchaseHistoryInfo.getEpochCreateTime());
			String appPrice =  "NT$ " + purchaseHistoryInfo.getAmount();
			final String serial_number = purchaseHistoryInfo.getSerialNumber();

			Utility.updateUrlWebImage(mContext, mPurchaseHistoryTag.mAppIcon, mPurchaseList.get(position).getIconUrl());

			mPurchaseHistoryTag.mAppName.setText(appName);
			mPurchaseHistoryTag.mPurchaseDate.setText("購買日期: " + appDate);
			// Trust type "3" shows a fixed serial-number label in the price field instead of the
			// "NT$" amount.
			if (purchaseHistoryInfo.getTrustType().equals("3")) {
				mPurchaseHistoryTag.mPurchasePrice.setText(R.string.market_buy_record_serial_number);
			} else {
				mPurchaseHistoryTag.mPurchasePrice.setText(appPrice);
			}
			// Redeem KKBOX code
			if (!serial_number.isEmpty()) {
				// The listener is set again on every bind so a recycled row redeems its current
				// serial number, not one captured for an earlier position.
				mPurchaseHistoryTag.mRedeemButton.setVisibility(View.VISIBLE);
				String redeemContent = getString(R.string.buy_record_start_kkbox_redeem, serial_number);
				mPurchaseHistoryTag.mRedeemButton.setText(redeemContent);
				mPurchaseHistoryTag.mRedeemButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                KkboxManager kkboxManager = new KkboxManager();
                                // A completed login redeems this row's serial; a failed login or a
                                // RemoteException from the service call opens the KKBOX app
                                // instead.
                                kkboxManager.checkRedeemLogin(mContext, IKKBOXPlaybackServiceApi.getAidl(), 
																					new KkboxManager.CheckRedeemLoginCallback() {
                                    @Override
                                    public void onLoginComplete() {
                                        RedeemManager.executeRedeem(mContext, serial_number);
                                    }
                                    @Override
                                    public void onLoginFail() {
                                        KkboxManager.openKkbox(mContext);
                                    }
                                });
                            } catch (RemoteException e) {
                            		KkboxManager.openKkbox(mContext);
                            		e.printStackTrace();
                            }
                        }
                    });
			} else {
				// INVISIBLE, unlike GONE, keeps the button's space, so rows with and without a
				// serial keep the same layout.
				mPurchaseHistoryTag.mRedeemButton.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Holds one row's child views so rebinding a recycled row skips findViewById.
		 */
		class PurchaseHistoryTag {
			ImageView mAppIcon;
			TextView mAppName, mPurchaseDate, mPurchasePrice;
			Button mRedeemButton;

			public PurchaseHistoryTag(ImageView app_icon, TextView app_name, TextView purchase_date, TextView purchase_price, Button Button) {
				this.mAppIcon = app_icon;
				this.mAppName = app_name;
				this.mPurchaseDate = purchase_date;
				this.mPurchasePrice = purchase_price;
				this.mRedeemButton = Button;
			}
		}
	}

}
