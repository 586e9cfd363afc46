/*
 * Shows the distance to a speed camera as three digit images (hundreds, tens, ones) chosen through
 * SpeedImageId. A static updateDist writes the digits into a RemoteViews by view id, and an
 * instance updateDist sets this layout's inflated ImageViews. Both clamp negative input to 0, drop
 * the fraction, blank the unused leading slots with speed_none, and record the chosen drawable ids
 * in static fields shared by all instances. Without a GPS fix each path shows a dash in all three
 * slots instead, and the static path skips that check when DEBUG_NOT_CHECK_GPS is true. Lazy
 * getters compute a scale and width ratios from decoded bitmap bounds and cache them in static
 * fields.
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

public class SpeedCamDistWidget extends LinearLayout {

    ImageView mImageUnit100;
    ImageView mImageUnit00;
    ImageView mImageUnit0;

    private String TAG = this.getClass().getSimpleName();
    boolean DEBUG = false;

    public SpeedCamDistWidget(Context context) {
        super(context);
        init();
    }

    public SpeedCamDistWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedCamDistWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * inflate with this view as root attaches the layout's children to it, so findViews can search
     * this view for them.
     */
    void init() {
        inflate(getContext(), R.layout.widget_speed_camera_dist, this);
        findViews(this);
    }

    private void findViews(View rootView) {
        mImageUnit100 = (ImageView) rootView.findViewById(R.id.unit_100);
        mImageUnit00 = (ImageView) rootView.findViewById(R.id.unit_00);
        mImageUnit0 = (ImageView) rootView.findViewById(R.id.unit_0);
    }

    static final int IMAGE_UNIT_100_ID = R.id.camera_dist_unit_100;
    static final int IMAGE_UNIT_00_ID = R.id.camera_dist_unit_00;
    static final int IMAGE_UNIT_0_ID = R.id.camera_dist_unit_0;
    /**
     * Read once at class load; when true, the static updateDist draws digits even without a GPS
     * fix.
     */
    static final boolean DEBUG_NOT_CHECK_GPS = DebugHelper.checkOpen();

    /**
     * context is not read. The integer part of the distance is split into digit strings and each
     * slot gets the matching image by view id.
     */
    static public void updateDist(Context context, RemoteViews remoteViews, boolean isGPSActive, double _dist) {
        if (isGPSActive == false && DEBUG_NOT_CHECK_GPS == false) {
            setImageIconIfNotGetGPS(remoteViews);
            return;
        }

        // Negative input becomes 0 and the cast truncates the fraction, e.g. 45.9 becomes "45"; 0
        // gives "0", so at least one character is left for the ones slot.
        double dist = (_dist < 0) ? 0 : _dist;
        String digitalView = String.valueOf((int) dist);
        boolean bHasDigitAt100 = false;

        // With three or more digits the first goes to the hundreds slot and the next two are kept
        // for tens and ones, e.g. 305 shows "3" and keeps "05".
        if (digitalView.length() >= 3) {
            String speed100 = digitalView.substring(0, 1);
            remoteViews.setImageViewResource(R.id.camera_dist_unit_100,
                    SpeedImageId.getResidByString(speed100));
            mNumber100ResId = SpeedImageId.getResidByString(speed100);

            bHasDigitAt100 = true;
            digitalView = digitalView.substring(1, 3);
        } else {
            remoteViews.setImageViewResource(R.id.camera_dist_unit_100,
                    R.drawable.speed_none);
            mNumber100ResId = R.drawable.speed_none;
        }

        // With two characters left the first fills the tens slot and one remains, e.g. "05" gives
        // tens "0" and ones "5", and 45 gives tens "4" and ones "5".
        if (digitalView.length() == 2) {
            String speed00 = digitalView.substring(0, 1);
            remoteViews.setImageViewResource(R.id.camera_dist_unit_00,
                    SpeedImageId.getResidByString(speed00));
            mNumber10ResId = SpeedImageId.getResidByString(speed00);
            digitalView = digitalView.substring(1, 2);
        } else {
            // With fewer than two characters left, the tens slot shows 0 when a hundreds digit was
            // drawn and is blank otherwise, e.g. 7 shows blank, blank, 7.
            if (bHasDigitAt100) {
                remoteViews.setImageViewResource(R.id.camera_dist_unit_00,
                        SpeedImageId.getResidByString("0"));
                mNumber10ResId = SpeedImageId.getResidByString("0");
            } else {
                remoteViews.setImageViewResource(R.id.camera_dist_unit_00,
                        R.drawable.speed_none);
                mNumber10ResId = R.drawable.speed_none;
            }
        }

        // Whatever remains at this point is a single character, the ones digit.
        remoteViews.setImageViewResource(R.id.camera_dist_unit_0,
                SpeedImageId.getResidByString(digitalView));
        mNumber0ResId = SpeedImageId.getResidByString(digitalView);
    }

    /**
     * Last digit drawables chosen by either updateDist, shared by the static path and all
     * instances.
     */
    static int mNumber100ResId = R.drawable.speed_none;
    static int mNumber10ResId = R.drawable.speed_none;
    static int mNumber0ResId = R.drawable.speed_none;
    /**
     * Caches filled by getScale, getDigitalBmpRatio and getKmBmpRatio; 0 and Float.MAX_VALUE mark
     * a value not yet computed.
     */
    static float mScale = 0;
    static int mDigitalViewWidth = 0;
    static int mKmViewWidth = 0;
    static float mDigitalBitmapRatio = Float.MAX_VALUE;
    static float mKmBitmapRatio = Float.MAX_VALUE;

    /**
     * Same digit split as the static version, applied to this view's own ImageViews. Here
     * DEBUG_NOT_CHECK_GPS does not bypass the GPS check. invalidate() requests a redraw after the
     * images change.
     */
    public void updateDist(boolean isGPSActive, double _dist) {
        if (isGPSActive == false) {
            setImageIconIfNotGetGPS();
            return;
        }

        double dist = (_dist < 0) ? 0 : _dist;
        String digitalView = String.valueOf((int) dist);
        boolean bHasDigitAt100 = false;

        if (digitalView.length() >= 3) {
            String speed100 = digitalView.substring(0, 1);
            mImageUnit100.setImageResource(SpeedImageId.getResidByString(speed100));
            mNumber100ResId = SpeedImageId.getResidByString(speed100);

            bHasDigitAt100 = true;
            digitalView = digitalView.substring(1, 3);
        } else {
            mImageUnit100.setImageResource(R.drawable.speed_none);
            mNumber100ResId = R.drawable.speed_none;
        }

        if (digitalView.length() == 2) {
            String speed00 = digitalView.substring(0, 1);
            mImageUnit00.setImageResource(SpeedImageId.getResidByString(speed00));
            mNumber10ResId = SpeedImageId.getResidByString(speed00);
            digitalView = digitalView.substring(1, 2);
        } else {
            if (bHasDigitAt100) {
                mImageUnit00.setImageResource(SpeedImageId.getResidByString("0"));
                mNumber10ResId = SpeedImageId.getResidByString("0");
            } else {
                mImageUnit00.setImageResource(R.drawable.speed_none);
                mNumber10ResId = R.drawable.speed_none;
            }
        }

        mImageUnit0.setImageResource(SpeedImageId.getResidByString(digitalView));
        mNumber0ResId = SpeedImageId.getResidByString(digitalView);

        invalidate();
    }

    /**
     * Puts the dash image in all three slots; the cached static digit ids keep their previous
     * values.
     */
    static public void setImageIconIfNotGetGPS(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.camera_dist_unit_100,
                SpeedImageId.getResidOfDash());
        remoteViews.setImageViewResource(R.id.camera_dist_unit_00,
                SpeedImageId.getResidOfDash());
        remoteViews.setImageViewResource(R.id.camera_dist_unit_0,
                SpeedImageId.getResidOfDash());
    }

    public void setImageIconIfNotGetGPS() {
        mImageUnit100.setImageResource(SpeedImageId.getResidOfDash());
        mImageUnit00.setImageResource(SpeedImageId.getResidOfDash());
        mImageUnit0.setImageResource(SpeedImageId.getResidOfDash());
    }

    static final boolean USING_DRAW = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Determines a dimension of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
    protected int measureDimension(int designSize, int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // For example, with designSize 200: EXACTLY 300 gives 300, AT_MOST 150 gives 150, and
        // UNSPECIFIED gives 200.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // We were told how big we can be
            result = Math.min(designSize, specSize);
        } else {
            result = designSize;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Computed on the first call that finds mScale still 0, from the view's current width divided
     * by three digit widths plus the km width; the per-digit and km view widths are then derived
     * from that scale. Before layout getWidth() is 0, so mScale stays 0 and the next call computes
     * it again.
     */
    float getScale() {
        if (mScale == 0) {
            int view_width = getWidth();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeResource fill outWidth and outHeight without
            // allocating pixel memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.speed_none, opts);
            float digitWidth = opts.outWidth * 3;

            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inJustDecodeBounds = true;
            float kmWidth = opts2.outWidth;

            mScale = view_width / (digitWidth + kmWidth);

            mDigitalViewWidth = (int) (opts.outWidth * mScale);
            mKmViewWidth = (int) (opts2.outWidth * mScale);
        }

        return mScale;
    }

    /**
     * Width over height of speed_none, cached after the first call; in the layout editor a fixed
     * 80/128 = 0.625 is used instead.
     */
    float getDigitalBmpRatio() {
        if (mDigitalBitmapRatio == Float.MAX_VALUE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.speed_none, opts);
            mDigitalBitmapRatio = (float) opts.outWidth / opts.outHeight;

            if (isInEditMode())
                mDigitalBitmapRatio = 80f / 128; // this is just for design mode
        }

        return mDigitalBitmapRatio;
    }

    /**
     * Cached the same way as the digit ratio, with Float.MAX_VALUE marking a value not yet
     * computed.
     */
    float getKmBmpRatio() {
        if (mKmBitmapRatio == Float.MAX_VALUE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            mKmBitmapRatio = (float) opts.outWidth / opts.outHeight;
        }

        return mKmBitmapRatio;
    }

}
