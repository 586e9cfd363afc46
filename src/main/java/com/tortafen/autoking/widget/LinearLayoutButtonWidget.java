/*
 * Builds a clickable settings-style row holding a left icon, title, subtitle, summary, right icon
 * and divider. Outside the editor preview, each constructor inflates the row and caches its child
 * views. Only the attribute constructor then applies XML values. Setters write straight to the
 * cached children, and the background and click listener go to inner views rather than this one.
 */
package com.tortafen.autoking.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;

public class LinearLayoutButtonWidget extends LinearLayout {

	/**
	 * Child views cached by findViews. They stay null in the editor preview, where the
	 * constructors return before inflating.
	 */
	RelativeLayout mRelativeLayout;
	TextView 	mTextViewTitle;
	TextView 	mTextViewSubTitle;
	TextView 	mTextViewSummary;
	ImageView mImageViewIcon;
	ImageView mImageViewRightIcon;
	LinearLayout mLinearLayoutParent;

	View.OnClickListener mOnClickListener;

	public LinearLayoutButtonWidget(Context context) {
		super(context);

		if (isInEditMode()) 
			return;

		init();
	}

	/**
	 * Only this constructor applies XML attributes; the other two give a bare row.
	 */
	public LinearLayoutButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) 
			return;

		init();
		setupAttrs(context, attrs);
	}

	public LinearLayoutButtonWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (isInEditMode()) 
			return;

		init();
	}

	/**
	 * Reads the styleable by position: 0 background, 1 divider flag, 2 left icon, 3 title, 4 right
	 * icon, 5 subtitle, 7 summary. Position 6 isn't read. Unset strings and zero resource ids
	 * leave the inflated defaults.
	 */
	private void setupAttrs(Context context, AttributeSet attrs){

		TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutButtonWidget);

		String title = typedArray.getString(3);
		if(UtilityApi.checkStringNotEmpty(title)){
			setTitle(title);
		}

		String subTitle = typedArray.getString(5);
		if(UtilityApi.checkStringNotEmpty(subTitle)){
			setSubTitle(subTitle);
		}
		
		String summary = typedArray.getString(7);
		if(UtilityApi.checkStringNotEmpty(summary)){
			setSummary(summary);
		}

		int icon = typedArray.getResourceId(2, 0);
		if(icon!=0){
			setLeftIcon(icon);
		}

		int rightIcon = typedArray.getResourceId(4, 0);
		if(rightIcon!=0){
			setRightIcon(rightIcon);
		}

		int background = typedArray.getResourceId(0, 0);
		if(background!=0){
			setBackgroundResource(background);
		}

		boolean isDivider = typedArray.getBoolean(1, false);
		if(isDivider){
			setDividerChildStyle();
		}

		// Returns the TypedArray to the framework's pool; it must not be read after this.
		typedArray.recycle();

	}

	public void setTitle(String title){
		mTextViewTitle.setText(title);
	}

	/**
	 * Snapshots the current title text and sizes all of it in pixels, so call it after setTitle. A
	 * later setTitle drops the size.
	 */
	public void setTitleSize(float size){
		mTextViewTitle.setText(getSpannableText(size));
	}

	private Spannable getSpannableText(float size){
		String text = mTextViewTitle.getText().toString();
		Spannable span = new SpannableString(text);
		int defSizeSpane = (int) size; // in pixels
		span.setSpan(new AbsoluteSizeSpan(defSizeSpane), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return span;
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through Resources.
	 */
	public void setTitleTextColor(int color){
		mTextViewTitle.setTextColor(getResources().getColor(color));
	}

	public void setSubTitle(String subtext){
		if(UtilityApi.checkStringNotEmpty(subtext)){
			mTextViewSubTitle.setVisibility(View.VISIBLE);
			mTextViewSubTitle.setText(subtext);
		}else{
			// INVISIBLE keeps the subtitle's space in the layout, so the other views don't shift.
			mTextViewSubTitle.setVisibility(View.INVISIBLE);
		}
	}

	public void setSubTitleSize(float size){
		// TextView.setTextSize(float) reads the value as sp.
		mTextViewSubTitle.setTextSize(size);
	}

	public void setSummary(String text){
		mTextViewSummary.setVisibility(View.VISIBLE);
		mTextViewSummary.setText(text);
	}

	public void setSummarySmaller(){
		// 14sp, the subtitle's size, below the summary's 16sp.
		mTextViewSummary.setTextSize(14);
	}

	public void setLeftIcon(int id){
		mImageViewIcon.setImageResource(id);
	}

	public void setRightIcon(int id){
		mImageViewRightIcon.setImageResource(id);
	}
	
	public void hideRightIcon(){
		mImageViewRightIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Captures the current size before swapping the image and sets it as the minimum, so the new
	 * image can't shrink the view. Before the first layout both values are 0 and nothing is
	 * enforced.
	 */
	public void setRightFixedSizeIcon(int id){
		int width = mImageViewRightIcon.getWidth();
		int height = mImageViewRightIcon.getHeight();
		setRightIcon(id);
		mImageViewRightIcon.setMinimumHeight(height);
		mImageViewRightIcon.setMinimumWidth(width);
	}

	/**
	 * Backgrounds, including the XML one from setupAttrs, go to the inner RelativeLayout rather
	 * than to this view.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		mRelativeLayout.setBackgroundResource(resid);
	}

	/**
	 * The child style indents the divider by padding_size_xl at 40% opacity; the parent style
	 * spans the full width, fully opaque.
	 */
	public void setDividerChildStyle(){
		setDivierStyle(R.drawable.devide_child, (int) getResources().getDimension(R.dimen.padding_size_xl), .4f);
	}

	public void setDividerParentStyle(){
		setDivierStyle(R.drawable.devide_parent, 0, 1f);
	}

	private void setDivierStyle(int drawableId, int marginLeft, float alpha){

		ImageView imageViewDivider = (ImageView)findViewById(R.id.imageView_divider);
		// Mutates the divider's existing params, which must be LinearLayout params. The left
		// margin is set and the other three are reset to 0.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewDivider.getLayoutParams();
		params.setMargins(marginLeft, 0, 0, 0);
		imageViewDivider.setBackgroundResource(drawableId);
		imageViewDivider.setLayoutParams(params);
		imageViewDivider.setAlpha(alpha);

	}

	public void setWidgetLayoutParams(LinearLayout.LayoutParams params){
		mRelativeLayout.setLayoutParams(params);
	}

	/**
	 * Clicks register on the inner linearLayout_parent, the same view that setWidgetEnable
	 * toggles.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mLinearLayoutParent.setOnClickListener(l);
	}

	/**
	 * Inflation has to come before findViews, since the child ids exist only after it.
	 */
	private void init(){
		initViews();
		findViews();
		setClickable(true);
	}

	public void setWidgetEnable(boolean isEnable){
		mLinearLayoutParent.setEnabled(isEnable);
	}

	private void initViews(){
		if(isInEditMode())
			return;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, the layout root loses its own params, hence the explicit
		// MATCH_PARENT by WRAP_CONTENT.
		View v = inflater.inflate(R.layout.inflate_click_button_with_right_arrow, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(v);
	}

	private void findViews(){
		mLinearLayoutParent = (LinearLayout) findViewById(R.id.linearLayout_parent);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		mImageViewIcon = (ImageView) findViewById(R.id.imageView_icon);
		mTextViewTitle= (TextView) findViewById(R.id.textview_title);
		mTextViewSubTitle= (TextView) findViewById(R.id.textView_subtitle);
		mTextViewSummary= (TextView) findViewById(R.id.textView_summary);
		mImageViewRightIcon = (ImageView) findViewById(R.id.imageView_right_icon);
	}

}
