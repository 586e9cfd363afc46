/*
 * Shows the car speed as up to three digit images for hundreds, tens and ones. A static
 * updateSpeed writes them into RemoteViews by id, and an instance updateSpeed sets the inflated
 * ImageViews. Both clamp the speed at zero, truncate it to an int and split its decimal string.
 * Each digit's drawable comes from SpeedImageId, chosen by digit and speed status. The chosen ids
 * are also kept in static fields shared by every instance. Scale and bitmap ratios are worked out
 * lazily from drawable bounds and cached in static fields.
 */
package com.tortafen.autoking.hud.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;

public class CarSpeedWidget extends LinearLayout{
	static final boolean USING_DRAW = false;
	/**
	 * Digit view ids in the RemoteViews layout. The inflated layout uses unit_100, unit_00 and
	 * unit_0 instead.
	 */
	static final int IMAGE_UNIT_100_ID = R.id.car_speed_unit_100;
	static final int IMAGE_UNIT_00_ID = R.id.car_speed_unit_00;
	static final int IMAGE_UNIT_0_ID = R.id.car_speed_unit_0;
	
	/**
	 * Last drawables chosen by either updateSpeed. Being static, every instance and the remote
	 * path overwrite the same values.
	 */
	static int mNumber100ResId = SpeedImageId.getResidOfNone();
	static int mNumber10ResId = SpeedImageId.getResidOfNone();
	static int mNumber0ResId = SpeedImageId.getResidOfNone();
	
	/**
	 * Zero and Float.MAX_VALUE mean "not computed yet" for the lazy getters below. Once set, the
	 * values are shared by every instance.
	 */
	static float mScale = 0.0f;
	static int mDigitalViewWidth = 0;
	static int mKmViewWidth = 0;
	static float mDigitalBitmapRatio = Float.MAX_VALUE;
	static float mKmBitmapRatio = Float.MAX_VALUE;

	 ImageView mImageUnit100;
	 ImageView mImageUnit00;
	 ImageView mImageUnit0;

	private String TAG = this.getClass().getSimpleName();
	boolean DEBUG = false;
	public CarSpeedWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CarSpeedWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CarSpeedWidget(Context context) {
		super(context);
		init();
	}
	
	void init(){
		View.inflate(getContext(), R.layout.widget_car_speed, this);
		findViews(this);
	}
	


	private void findViews(View root) {
		
		 mImageUnit100 = (ImageView) root.findViewById(R.id.unit_100);
		 mImageUnit00 = (ImageView) root.findViewById(R.id.unit_00);
		 mImageUnit0 = (ImageView) root.findViewById(R.id.unit_0);

	}
	
	/**
	 * With no signal and the debug flag off, all three digits get the none image and the unit icon
	 * its disabled form, then the method returns. Otherwise the enabled unit icon is set before
	 * the digits.
	 */
	public static void updateSpeed(Context context, RemoteViews rv, boolean hasSignal, double _speed, EngineAidlObservable.SpeedStatus currentSpeedStatus) {
		
		if(!hasSignal && !DebugHelper.DEBUG_NOT_CHECK_GPS) {
			setImageIconIfNotGetGPS(rv);
			rv.setImageViewResource(R.id.imageView_kmh, R.drawable.kmh_disable);
			return;
		}else{
		
			rv.setImageViewResource(R.id.imageView_kmh, R.drawable.kmh);
		}

		// Negative speeds become 0, and the int cast truncates, so 59.9 shows as 59.
		_speed = _speed < 0 ? 0 : _speed;

		String speed = String.valueOf((int)_speed);
		boolean threeNumber = false;
		
		// For 123, the hundreds slot gets 1 and the rest is "23". Then tens gets 2 and ones gets
		// 3. For 7, the hundreds and tens slots get the none image and ones gets 7. Speeds of 1000
		// or more keep only the first three digits, so 1234 shows 1, 2, 3.
		if(speed.length() >= 3){
			String number = speed.substring(0, 1);
			rv.setImageViewResource(IMAGE_UNIT_100_ID, SpeedImageId.getResidByString(number, currentSpeedStatus));
			mNumber100ResId = SpeedImageId.getResidByString(number, currentSpeedStatus);
			speed = speed.substring(1, 3);
			threeNumber = true;
		}else{
			rv.setImageViewResource(IMAGE_UNIT_100_ID, SpeedImageId.getResidOfNone());
			mNumber100ResId = SpeedImageId.getResidOfNone();
		}
		
		
		if(speed.length() == 2){
			String number = speed.substring(0, 1);
			rv.setImageViewResource(IMAGE_UNIT_00_ID, SpeedImageId.getResidByString(number, currentSpeedStatus));
			mNumber10ResId = SpeedImageId.getResidByString(number, currentSpeedStatus);
			speed = speed.substring(1, 2);
		} else if (threeNumber) {
			rv.setImageViewResource(IMAGE_UNIT_00_ID, SpeedImageId.getResidByString("0", currentSpeedStatus));
			mNumber10ResId = SpeedImageId.getResidByString("0", currentSpeedStatus);
		} else {
			rv.setImageViewResource(IMAGE_UNIT_00_ID, SpeedImageId.getResidOfNone());
			mNumber10ResId = SpeedImageId.getResidOfNone();
		}
		
		// What is left is one digit. At zero speed it is "0", so a digit still shows.
		rv.setImageViewResource(IMAGE_UNIT_0_ID, SpeedImageId.getResidByString(speed, currentSpeedStatus));
		mNumber0ResId = SpeedImageId.getResidByString(speed, currentSpeedStatus);
	}
	
	/**
	 * The remote no-signal state puts the none image in all three slots, unlike the dashes used by
	 * the instance version.
	 */
	public static void setImageIconIfNotGetGPS(RemoteViews rv){

		rv.setImageViewResource(IMAGE_UNIT_100_ID, SpeedImageId.getResidOfNone());
		rv.setImageViewResource(IMAGE_UNIT_00_ID, SpeedImageId.getResidOfNone());
		rv.setImageViewResource(IMAGE_UNIT_0_ID, SpeedImageId.getResidOfNone());
	}
	
	/**
	 * Unlike the static overload, this ignores DEBUG_NOT_CHECK_GPS and leaves the unit icon
	 * untouched. invalidate asks for a redraw after the images change.
	 */
	public void updateSpeed(boolean hasSignal, double _speed, EngineAidlObservable.SpeedStatus currentSpeedStatus){

		if(!hasSignal){
			setImageIconIfNotGetGPS();
			return;
		}
		
		_speed = _speed < 0 ? 0 : _speed;

		String speed = String.valueOf((int)_speed);
		boolean threeNumber = false;
		
		if(speed.length() >= 3){
			String number = speed.substring(0, 1);
			mImageUnit100.setImageResource(SpeedImageId.getResidByString(number, currentSpeedStatus));
			mNumber100ResId = SpeedImageId.getResidByString(number, currentSpeedStatus);
			speed = speed.substring(1, 3);
			threeNumber = true;
		}else{
			mImageUnit100.setImageResource(SpeedImageId.getResidOfNone());
			mNumber100ResId = SpeedImageId.getResidOfNone();
		}
		
		if(speed.length() == 2){
			String number = speed.substring(0, 1);
			mImageUnit00.setImageResource(SpeedImageId.getResidByString(number, currentSpeedStatus));
			mNumber10ResId = SpeedImageId.getResidByString(number, currentSpeedStatus);
			speed = speed.substring(1, 2);
		}else if(threeNumber){
			mImageUnit00.setImageResource(SpeedImageId.getResidByString("0", currentSpeedStatus));
			mNumber10ResId = SpeedImageId.getResidByString("0", currentSpeedStatus);
		}else{
			mImageUnit00.setImageResource(SpeedImageId.getResidOfNone());
			mNumber10ResId = SpeedImageId.getResidOfNone();
		}
		
		mImageUnit0.setImageResource(SpeedImageId.getResidByString(speed, currentSpeedStatus));
		mNumber0ResId = SpeedImageId.getResidByString(speed, currentSpeedStatus);
		invalidate();
	}
	
	public void setImageIconIfNotGetGPS(){
		mImageUnit100.setImageResource(R.drawable.speed_normal_dash);
		mImageUnit00.setImageResource(R.drawable.speed_normal_dash);
		mImageUnit0.setImageResource(R.drawable.speed_normal_dash);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * EXACTLY takes the spec size. AT_MOST caps desiredSize at the spec, so desired 200 with spec
	 * 150 gives 150. UNSPECIFIED takes desiredSize.
	 */
	protected int measureDimension(int desiredSize, int measureSpec) {
	    int result = 0;

	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);

	    if (specMode == MeasureSpec.EXACTLY)
	        result = specSize;
	    else if (specMode == MeasureSpec.AT_MOST)
	        result = Math.min(desiredSize, specSize);
	    else
	        result = desiredSize;

	    return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Scales three digit widths plus the km/h icon width to fill the view width. A 300 px view
	 * with 50 px digits and a 50 px icon gives 300/(150+50) = 1.5, which makes each view 75 px.
	 * Before layout, getWidth is 0, so the scale stays 0 and the next call computes it again.
	 */
	float getScale() {
		if (mScale == 0.0f) {
			int width = getWidth();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without loading pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), SpeedImageId.getResidOfNone(), options);
			float sumDigitalWidths = options.outWidth * 3;
			// Decode only the bounds of the km/h bitmap to get its width.
			BitmapFactory.Options kmOptions = new BitmapFactory.Options();
			kmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.kmh, kmOptions);
			float kmBitmapWidth = kmOptions.outWidth;
			mScale = ((float) width) / (sumDigitalWidths + kmBitmapWidth);
			mDigitalViewWidth = (int) (options.outWidth * mScale);
			mKmViewWidth = (int) (kmBitmapWidth * mScale);
		}
		
		return mScale;
	}

	float getDigitalBmpRatio(){

		// Width over height of the none digit bitmap, computed once. In the layout editor a fixed
		// 10:16 is used instead.
		if(mDigitalBitmapRatio == Float.MAX_VALUE){
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), SpeedImageId.getResidOfNone(), options);
			
			mDigitalBitmapRatio = ((float)options.outWidth)/options.outHeight;
			
			if(isInEditMode()){
				mDigitalBitmapRatio = 10.0f/16; //w:h
			}
		}
		
		return mDigitalBitmapRatio;
	}
	
	float getKmBmpRatio(){
		
		// Computed on first call from the km/h drawable's bounds and then reused for every
		// instance.
		if(mKmBitmapRatio == Float.MAX_VALUE){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			BitmapFactory.decodeResource(getResources(), R.drawable.kmh, options);
			mKmBitmapRatio = ((float)options.outWidth)/options.outHeight;
		}
		
		return mKmBitmapRatio;
	}
}
