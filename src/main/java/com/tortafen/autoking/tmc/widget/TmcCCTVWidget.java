/*
 * A road-segment traffic widget: it shows the current node's up and down speed lines, neighbouring
 * speed lines, node names and milestones, and places a camera marker for each CCTV entry at a
 * horizontal offset proportional to its distance along the segment. setupData stores the node and
 * camera lists, works out the neighbouring nodes and calls setupViews, which defers marker
 * placement until the first layout pass has measured the up layout. Each marker loads its snapshot
 * in the background. Tapping a marker records its direction and index in mWidgetIsUp and
 * mCurrentCctvPosition, and starts the MJPEG stream in an overlay; the prev/next buttons then walk
 * the same list and tapping the stream stops it.
 */
package com.tortafen.autoking.tmc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.web.WebService;
import com.tortafen.autoking.tmc.model.CCTVData;
import com.tortafen.autoking.tmc.model.KMPTNode;
import com.tortafen.autoking.tmc.utility.MJPGDecoder;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class TmcCCTVWidget extends LinearLayout
{
	public static final String TAG = "TmcCCTVWidget";

	/**
	 * Road class passed to each node's getSpeedResId to choose the speed-line drawable.
	 */
	int mWayClass;
	/**
	 * Index of the shown node in both node lists; index 0 and the last index make setupViewCCTV
	 * use the wider type1 width.
	 */
	int mPosition;

	View mViewParent;
	AbsoluteLayout mAbsoluteLayoutUp;
	AbsoluteLayout mAbsoluteLayoutDown;
	/**
	 * Set once the layout listener sees a positive measured height; after that, setupViews places
	 * markers at once using the cached widths.
	 */
	boolean mHasOnPreDraw;
	
	CctvStreamImageView mImageViewCCTVStreamWidget;

	ImageView mImageViewUpBefore;
	ImageView mImageViewDownBefore;
	ImageView mImageViewUpAfter;
	ImageView mImageViewDownAfter;

	LinearLayout mLinearLayoutBefore;
	LinearLayout mLinearLayoutAfter;

	/**
	 * Marker width for the first and last node; for a middle node it is type2 plus the preceding
	 * speed line's width.
	 */
	int mWidthRelativeLayout_type1;
	/**
	 * Marker width for a middle node: measured up-layout width less 18 pixels.
	 */
	int mWidthRelativeLayout_type2;
	int mHeightRelativeLayout;

	List<KMPTNode> mNodeUpList;
	List<KMPTNode> mNodeDownList;

	KMPTNode mNodeUp;
	KMPTNode mNodeDown;

	KMPTNode mNodeUpBefore;
	KMPTNode mNodeDownBefore;

	KMPTNode mNodeUpAfter;
	KMPTNode mNodeDownAfter;

	List<CCTVData> mCCTVDataListUp;
	List<CCTVData> mCCTVDataListDown;
	Activity mActivity;
	Context mContext;

	// external control
	FrameLayout mCctvFrameLayout;
	ImageButton mCctvNextBtn;
	ImageButton mCctvPrevBtn;
	/**
	 * Index into the camera list chosen by mWidgetIsUp; a marker tap sets it and the prev/next
	 * buttons move it.
	 */
	int mCurrentCctvPosition;
	/**
	 * Direction of the camera last opened from a marker, which decides the list that prev/next
	 * walk.
	 */
	boolean mWidgetIsUp;

	public TmcCCTVWidget(Context context)
	{
		super(context);

		mContext = context;

		init();
	};

	public TmcCCTVWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;

		init();
	}

	public TmcCCTVWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mContext = context;

		init();
	}

	/**
	 * Every constructor runs this, so all child views exist before setupData or any button is
	 * used.
	 */
	private void init()
	{
		mViewParent = LayoutInflater.from(getContext()).inflate(R.layout.inflate_tmc_cctv_layout, null);
		addView(mViewParent);

		findViews();
	}

	private void findViews()
	{
		mAbsoluteLayoutUp = (AbsoluteLayout) mViewParent.findViewById(R.id.absoluteLayout_speed_up);
		mAbsoluteLayoutDown = (AbsoluteLayout) mViewParent.findViewById(R.id.absoluteLayout_speed_down);
		mImageViewCCTVStreamWidget = (CctvStreamImageView)mViewParent.findViewById(R.id.cctv_image);
		mImageViewUpBefore = (ImageView) mViewParent.findViewById(R.id.imageview_speed_up_before);
		mImageViewDownBefore = (ImageView) mViewParent.findViewById(R.id.imageview_speed_down_before);
		mImageViewUpAfter = (ImageView) mViewParent.findViewById(R.id.imageview_speed_up_after);
		mImageViewDownAfter = (ImageView) mViewParent.findViewById(R.id.imageview_speed_down_after);

		mLinearLayoutBefore = (LinearLayout) mViewParent.findViewById(R.id.linearlayout_speed_before);
		mLinearLayoutAfter = (LinearLayout) mViewParent.findViewById(R.id.linearlayout_speed_after);

		// nav cctv item view
		mCctvFrameLayout = (FrameLayout) mViewParent.findViewById(R.id.cctv_item_layout);
		mCctvPrevBtn = (ImageButton) mViewParent.findViewById(R.id.cctv_prev_btn);
		mCctvPrevBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCctvClick(false);
			}
		});
		mCctvNextBtn = (ImageButton) mViewParent.findViewById(R.id.cctv_next_btn);
		mCctvNextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCctvClick(true);
			}
		});
	}

	/**
	 * Hides next at the last index and prev at index 0, so one camera hides both and index 1 of
	 * three shows both.
	 */
	public void changeCctvItemSelectorBtnStatus() {
		List<CCTVData> cctvDataList;
		if (mWidgetIsUp) {
			cctvDataList = mCCTVDataListUp;
		} else {
			cctvDataList = mCCTVDataListDown;
		}

		if (mCurrentCctvPosition == cctvDataList.size() - 1) {
			mCctvNextBtn.setVisibility(GONE);
		} else {
			mCctvNextBtn.setVisibility(VISIBLE);
		}

		if (mCurrentCctvPosition == 0) {
			mCctvPrevBtn.setVisibility(GONE);
		} else {
			mCctvPrevBtn.setVisibility(VISIBLE);
		}
	}

	/**
	 * The analytics event is sent before the bounds check, so a press at either end is still
	 * counted although nothing changes.
	 */
	public void changeCctvClick(final boolean isClickNext) {
        BaseGoogleAnalytics.setGaClickEvent(mContext, R.string.ga_category_tmc_cctv, R.string.ga_action_tmc_cctv_switch);
		List<CCTVData> cctvDataList;
		if (mWidgetIsUp) {
			cctvDataList = mCCTVDataListUp;
		} else {
			cctvDataList = mCCTVDataListDown;
		}

		if (isClickNext) {
			// Stops at the last camera rather than wrapping: with three cameras, next at index 2
			// returns.
			if (mCurrentCctvPosition + 1 >= cctvDataList.size()) {
				return;
			}

			mCurrentCctvPosition++;
		} else {
			if (mCurrentCctvPosition - 1 < 0) {
				return;
			}

			mCurrentCctvPosition--;
		}

		// Shows the default image until the new stream delivers frames.
		mImageViewCCTVStreamWidget.setImageResource(R.drawable.cctv_default);

		try {
			changeCctvItemSelectorBtnStatus();
			updateCCTVDisplay(cctvDataList.get(mCurrentCctvPosition).getCameraStreamUrl());
			
			setListener();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	/**
	 * position must be valid in both node lists; the before and after neighbours stay null at the
	 * ends, so with three nodes and position 2 only index 1 is taken as before.
	 */
	public void setupData(Activity activity, int wayClass, int position, List<KMPTNode> nodeUpList, List<KMPTNode> nodeDownList,
		ArrayList<CCTVData> CCTVDataListUp, ArrayList<CCTVData> CCTVDataListDown)
	{
		mActivity = activity;

		mWayClass = wayClass;
		mPosition = position;

		mNodeUpList = nodeUpList;
		mNodeDownList = nodeDownList;

		mCCTVDataListUp = CCTVDataListUp;
		mCCTVDataListDown = CCTVDataListDown;

		mNodeUp = nodeUpList.get(position);
		mNodeDown = nodeDownList.get(mPosition);

		// Reset on each call so a reused widget doesn't keep neighbours from an earlier setupData.
		mNodeUpBefore = null;
		mNodeDownBefore = null;
		mNodeUpAfter = null;
		mNodeDownAfter = null;

		if (mPosition > 0)
		{
			mNodeUpBefore = nodeUpList.get(position-1);
			mNodeDownBefore = nodeDownList.get(mPosition-1);
		}

		if (mPosition < mNodeUpList.size()-1)
		{
			mNodeUpAfter = mNodeUpList.get(position+1);
			mNodeDownAfter = mNodeDownList.get(position+1);
		}

		setupViews();
	}

	/**
	 * Old markers are removed before new ones are added; before the first measurement the widths
	 * are still 0, so placement waits for the layout callback.
	 */
	private void setupViews()
	{
		// 設定路段element
		setupViewSpeedLine();

		// 設定路段名稱
		setupViewName();

		// 設定公里數
		setupViewMeter();

		// 清除所有的子view
		clearChildsBefore();

		// 設定攝影機
		if (mHasOnPreDraw) {
			// 設定上行CCTV
			setupViewCCTV(true, mNodeUp.getTotalDistMeter(), mNodeUp.getToMeter(), mCCTVDataListUp);

			// 設定下行CCTV
			setupViewCCTV(false, mNodeUp.getTotalDistMeter(), mNodeDown.getFromMeter(), mCCTVDataListDown);
		} else {
			ViewTreeObserver viewTreeObserver = mAbsoluteLayoutUp.getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Layout passes before a width is assigned are skipped, as a zero width would
					// give wrong marker offsets.
					if (mAbsoluteLayoutUp.getMeasuredWidth() != 0) {
						// Example at position 0: a measured width of 500 and an after-line width
						// of 60 give type1 482 and type2 422.
						if (mPosition == 0) {
							// 若為第一個
							// 定位可用整個範圍的寬度
							mWidthRelativeLayout_type1 = mAbsoluteLayoutUp.getMeasuredWidth() - 18;
							// 扣除後一個speed line的寬度
							mWidthRelativeLayout_type2 = mWidthRelativeLayout_type1 - mLinearLayoutAfter.getMeasuredWidth();
						} else if (mPosition == mNodeUpList.size()-1) {
							// 若為最後一個
							// 定位可用整個範圍的寬度
							mWidthRelativeLayout_type1 = mAbsoluteLayoutUp.getMeasuredWidth() - 18;
							// 扣除前一個speed line的寬度
							mWidthRelativeLayout_type2 = mWidthRelativeLayout_type1 - mLinearLayoutBefore.getMeasuredWidth();
						} else {
							// 若為中間的node
							mWidthRelativeLayout_type2 = mAbsoluteLayoutUp.getMeasuredWidth() - 18;
							mWidthRelativeLayout_type1 = mWidthRelativeLayout_type2 + mLinearLayoutBefore.getMeasuredWidth();
						}

						mHeightRelativeLayout = mAbsoluteLayoutUp.getMeasuredHeight();

						// 設定上行CCTV
						setupViewCCTV(true, mNodeUp.getTotalDistMeter(), mNodeUp.getToMeter(), mCCTVDataListUp);

						// 設定下行CCTV
						setupViewCCTV(false, mNodeUp.getTotalDistMeter(), mNodeDown.getFromMeter(), mCCTVDataListDown);
					}
					// Runs on every pass, so the listener stays registered until a pass reports a
					// positive height.
					removeGlobalOnLayoutListenerIfGotMeasureSize();
				}

				private void removeGlobalOnLayoutListenerIfGotMeasureSize() {
					if (mAbsoluteLayoutUp.getMeasuredHeight() > 0) {
						mAbsoluteLayoutUp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						mHasOnPreDraw = true;
					}
				}
			});
		}

	}

	/**
	 * The origin label shows the down node and the destination label shows the up node.
	 */
	private void setupViewName()
	{
		TextView textViewFrom = (TextView) mViewParent.findViewById(R.id.textview_name_origin);
		textViewFrom.setText(mNodeDown.getNodeName());

		TextView textViewTo = (TextView) mViewParent.findViewById(R.id.textview_name_dest);
		textViewTo.setText(mNodeUp.getNodeName());
	}

	private void setupViewMeter()
	{
		TextView textViewFrom = (TextView) mViewParent.findViewById(R.id.textView_milestone_origin);
		// The milestones are paired the same way as the names: down node for the origin and up
		// node for the destination.
		textViewFrom.setText(mNodeDown.getStringMilestoneKM());

		TextView textViewTo = (TextView) mViewParent.findViewById(R.id.textView_milestone_dest);
		textViewTo.setText(mNodeUp.getStringMilestoneKM());

	}

	/**
	 * Clears markers from an earlier setupData so repeated calls don't stack them.
	 */
	private void clearChildsBefore()
	{
		mAbsoluteLayoutUp.removeAllViews();
		mAbsoluteLayoutDown.removeAllViews();
	}

	private void setupViewSpeedLine()
	{
		BitmapDrawable bgBitmapDrawableUp = getSpeedLineBgRepeat(mNodeUp.getSpeedResId(mWayClass, true));
		BitmapDrawable bgBitmapDrawableDown = getSpeedLineBgRepeat(mNodeDown.getSpeedResId(mWayClass, false));

		// setBackground only exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16)
		{
			mViewParent.findViewById(R.id.imageview_speed_up).setBackgroundDrawable(bgBitmapDrawableUp);
			mViewParent.findViewById(R.id.imageview_speed_down).setBackgroundDrawable(bgBitmapDrawableDown);
		}
		else
		{
			mViewParent.findViewById(R.id.imageview_speed_up).setBackground(bgBitmapDrawableUp);
			mViewParent.findViewById(R.id.imageview_speed_down).setBackground(bgBitmapDrawableDown);
		}

		// Resets visibility first because an earlier call at an end node may have left a neighbour
		// line GONE.
		showAllViewsSpeedLine();

		// 設定前一個
		if (mNodeUpBefore != null && mNodeDownBefore != null)
		{
			mImageViewUpBefore.setBackgroundResource(mNodeUpBefore.getSpeedResId(mWayClass, true));
			mImageViewDownBefore.setBackgroundResource(mNodeDownBefore.getSpeedResId(mWayClass, false));
		}
		else
		{
			mImageViewUpBefore.setVisibility(GONE);
			mImageViewDownBefore.setVisibility(GONE);
		}

		// 設定後一個
		if (mNodeUpAfter != null && mNodeDownAfter != null)
		{
			mImageViewUpAfter.setBackgroundResource(mNodeUpAfter.getSpeedResId(mWayClass, true));
			mImageViewDownAfter.setBackgroundResource(mNodeDownAfter.getSpeedResId(mWayClass, false));
		}
		else
		{
			mImageViewUpAfter.setVisibility(GONE);
			mImageViewDownAfter.setVisibility(GONE);
		}
	}

	private void showAllViewsSpeedLine()
	{
		mImageViewUpBefore.setVisibility(VISIBLE);
		mImageViewDownBefore.setVisibility(VISIBLE);
		mImageViewUpAfter.setVisibility(VISIBLE);
		mImageViewDownAfter.setVisibility(VISIBLE);
	}

	/**
	 * Repeats the bitmap horizontally so the line fills the view width instead of stretching;
	 * needs mActivity, so setupData must run first.
	 */
	private BitmapDrawable getSpeedLineBgRepeat(int resId)
	{
		BitmapDrawable bgBitmapDrawable = (BitmapDrawable)mActivity.getResources().getDrawable(resId);
		bgBitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		return bgBitmapDrawable;
	}

	/**
	 * Treats a visible stream view as a running stream.
	 */
	public boolean isCCTVStreaming() {
		if(mImageViewCCTVStreamWidget != null && mImageViewCCTVStreamWidget.getVisibility() == VISIBLE) {
			return true;
		}

		return false;
	}

	/**
	 * Hides the overlay and asks the stream view to stop; only a null stream view is checked.
	 */
	public void stopCCTV() {
		if(mImageViewCCTVStreamWidget != null) {
			mCctvFrameLayout.setVisibility(GONE);
			mImageViewCCTVStreamWidget.setVisibility(GONE);
			mImageViewCCTVStreamWidget.stopCctv();
		}
	}

	/**
	 * Each camera's metre mark minus originDist (the up node's to-meter or the down node's
	 * from-meter) gives its offset, which getMeasuredX scales to x; every marker uses the same y,
	 * from padding_size_xxl.
	 */
	private void setupViewCCTV(final boolean isUp, int totalDist, int originDist, List<CCTVData> CCTVDataList)
	{
		int y = (int) getResources().getDimension(R.dimen.padding_size_xxl);
		int widthAvaliable = mWidthRelativeLayout_type2; // 複數的Node時候只有此範圍
		int x;

		if (mPosition == 0 || mPosition == mNodeUpList.size()-1)
		{
			// 第一個及最後一個使用此寬度
			widthAvaliable = mWidthRelativeLayout_type1;
		}

		AbsoluteLayout.LayoutParams layoutParams;
		for(CCTVData cctvData : CCTVDataList)
		{
			int meter = cctvData.getMeterM();
			meter = meter - originDist;

			if (isUp)
			{
				x = getMeasuredX(widthAvaliable, totalDist, meter);
			}
			else
			{
				x = getMeasuredX(widthAvaliable, totalDist, meter);
			}

			layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

			String cameraJpgUrl = cctvData.getCameraJpgUrl();
			// The label shows the absolute metre mark in km, not the offset used for x.
			View view = getViewCCTV(isUp, cameraJpgUrl, cctvData.getMeterM() / 1000.0);
			view.setOnClickListener(new OnCCTVClickListener(cctvData, isUp));

			if (isUp)
			{
				mAbsoluteLayoutUp.addView(view, layoutParams);
			}
			else
			{
				mAbsoluteLayoutDown.addView(view, layoutParams);
			}
		}
	}

	/**
	 * Keeps the tapped camera and its direction, so prev/next then move within that direction's
	 * list.
	 */
	class OnCCTVClickListener implements View.OnClickListener {
		CCTVData mCctvData;
		boolean mIsUp;

		public OnCCTVClickListener(CCTVData cctvData, boolean isUp) {
			mCctvData = cctvData;
			mIsUp = isUp;
		}

		@Override
		public void onClick(View v) {

			mWidgetIsUp = mIsUp;
			if (mWidgetIsUp) {
				// indexOf uses equals, so an entry missing from the list gives -1.
				mCurrentCctvPosition = mCCTVDataListUp.indexOf(mCctvData);
			} else {
				mCurrentCctvPosition = mCCTVDataListDown.indexOf(mCctvData);
			}

			changeCctvItemSelectorBtnStatus();

			mImageViewCCTVStreamWidget.setImageResource(R.drawable.cctv_default);

			updateCCTVDisplay(mCctvData.getCameraStreamUrl());

			setListener();
			BaseGoogleAnalytics.setGaClickEvent(mContext, R.string.ga_category_tmc_cctv, R.string.ga_action_tmc_cctv_amplify);
		}
	}

	/**
	 * Scales dist/totalDist across the width less one camera icon, so the icon stays inside the
	 * layout. For example, width 600, icon 40, dist 2500 and totalDist 5000 give 0.5 × 560 = 280.
	 */
	private int getMeasuredX(int width, int totalDist, int dist)
	{
		float result = ( (float)dist / totalDist) * (width - (int)mActivity.getResources().getDimension(R.dimen.speed_camera_size_width) );

		return (int)result;
	}


	/**
	 * Inflates the up or down marker layout; the snapshot download starts only for a non-empty
	 * URL, so other markers keep the layout's image.
	 */
	private View getViewCCTV(boolean isUp, String cctv_snapshot_url, double dist)
	{
		View view = null;
		int layoutId = isUp ? R.layout.inflate_tmc_cctv_item_up : R.layout.inflate_tmc_cctv_item_bottom;
		view = LayoutInflater.from(getContext()).inflate(layoutId, null);

		if(UtilityApi.checkStringNotEmpty(cctv_snapshot_url)) {
			// Each preview gets its own single-thread executor, so downloads don't queue behind
			// one another.
			CctvPreviewImageView cctvImageView = (CctvPreviewImageView)view.findViewById(R.id.imageview_cctv_preview);

			if(!UtilityApi.checkStringNotEmpty(cctv_snapshot_url)) {
				cctvImageView.setImageResource(R.drawable.cctv_default);
			}
			
			// download the preview image
			new DownloadImageTask(cctvImageView)
				.executeOnExecutor(Executors.newSingleThreadExecutor(), cctv_snapshot_url);
		}
		
		TextView textView = (TextView) view.findViewById(R.id.textview_cctv_dist);
		// "#.##" keeps at most two decimals and drops trailing zeros: 12340 m shows "12.34km" and
		// 12000 m shows "12km".
		final DecimalFormat df = new DecimalFormat("#.##");
		String meter_km = df.format(dist);
		textView.setText(meter_km + "km");

		return view;
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView mImageViewCctvPreview;

		public DownloadImageTask(ImageView bmImage) {
			this.mImageViewCctvPreview = bmImage;
		}

		/**
		 * Connects with the WebService timeouts and decodes the stream; any exception is logged
		 * and gives null.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap previewBitmap = null;
			try {
				URL aURL = new URL(urldisplay);
				URLConnection conn = aURL.openConnection();
				conn.setConnectTimeout(WebService.CONNECTION_TIMEOUT);
				conn.setReadTimeout(WebService.READ_TIMEOUT);
				
				InputStream in = conn.getInputStream();
				previewBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("WebService", e.getMessage());
				e.printStackTrace();
			}
			return previewBitmap;
		}

		protected void onPostExecute(Bitmap result) {
			// On a null bitmap the preview keeps its current image.
			if(result != null) {
				mImageViewCctvPreview.setImageBitmap(result);
			}
		}
	}

	private void updateCCTVDisplay(String displayUrl) {
		// A null or empty URL does nothing, so the overlay stays as it was.
		if (displayUrl != null && displayUrl.length() >= 1) {
			mCctvFrameLayout.setVisibility(VISIBLE);
			mImageViewCCTVStreamWidget.setVisibility(VISIBLE);

			mImageViewCCTVStreamWidget.showCctvAndShowView(mContext, displayUrl, R.drawable.cctv_default, new MJPGDecoder.MjpegDecoderCallBack() {

				@Override
				public void onEachFrame(final Bitmap bmp) {
					// Frames are posted to the UI thread before they touch the view; an
					// OutOfMemoryError drops that frame instead of ending the stream.
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								mImageViewCCTVStreamWidget.setImageBitmap(bmp);
							}
							catch (OutOfMemoryError e)
							{
								e.printStackTrace();
							}
						}
					});
				}

				@Override
				public void onUrlError(boolean urlNotFound) {
					// Only a toast is shown; the overlay stays visible with its current image.
					UtilityApi.showToast(mActivity, "連結不存在");
				}

				@Override
				public void onFirstFrame(final String decoderUrl) {

				}
			});
		}
	}

	/**
	 * A tap on the running stream stops it and hides the overlay; the listener is set again each
	 * time a stream is opened.
	 */
	private void setListener() {
        mImageViewCCTVStreamWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCCTV();
            }
        });
	}
	
}
