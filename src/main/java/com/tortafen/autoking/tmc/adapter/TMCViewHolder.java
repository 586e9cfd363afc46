/*
 * Holds the twelve child views of one common_tmc_item row. TMCInfoHListViewAdapter looks them up
 * once per inflated view and then reuses them through the view tag. The fields are
 * package-private, so the adapter in the same package reads and updates them directly.
 */
package com.tortafen.autoking.tmc.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TMCViewHolder {
    TextView mTextName;
    TextView mTextMilestone;
    LinearLayout mLinearLayoutSpeed;
    TextView mTextViewSpeedUp;
    TextView mTextViewSpeedDown;
    ImageView mImageViewCCTVUp;
    ImageView mImageViewCCTVDown;
    /**
     * The two time-cost labels are written only by the adapter's setupViewCostTime.
     */
    TextView mTextTimeCostUp;
    TextView mTextTimeCostDown;
    ImageView mImageViewWeather;
    /**
     * The adapter swaps this layout's background to mark the row nearest the car.
     */
    LinearLayout mLinearlayoutName;
    ImageButton mImageButtonIntersection;

    /**
     * Arguments are assigned by position, so their order must match the adapter's findViewById
     * calls. Swapping two views of the same type would compile but wire the wrong widget. The last
     * argument is stored as mImageButtonIntersection.
     */
    public TMCViewHolder(TextView textName, TextView textMilestone,
                         LinearLayout linearLayoutSpeed, TextView textViewSpeedUp,
                         TextView textViewSpeedDown, ImageView imageViewCCTVUp,
                         ImageView imageViewCCTVDown, TextView textTimeCostUp,
                         TextView textTimeCostDown, ImageView imageViewWeather,
                         LinearLayout linearlayoutName, ImageButton imageButtonGoToRoad
    ) {
        mTextName = textName;
        mTextMilestone = textMilestone;
        mLinearLayoutSpeed = linearLayoutSpeed;
        mTextViewSpeedUp = textViewSpeedUp;
        mTextViewSpeedDown = textViewSpeedDown;
        mImageViewCCTVUp = imageViewCCTVUp;
        mImageViewCCTVDown = imageViewCCTVDown;
        mTextTimeCostUp = textTimeCostUp;
        mTextTimeCostDown = textTimeCostDown;
        mImageViewWeather = imageViewWeather;
        mLinearlayoutName = linearlayoutName;
        mImageButtonIntersection = imageButtonGoToRoad;
    }
}
