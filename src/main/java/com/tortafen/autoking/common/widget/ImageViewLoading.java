/*
 * An ImageView that shows a frame-by-frame loading animation as its background. The animation
 * starts when the view is made visible and stops when it is hidden or gone. Every constructor
 * calls initialize, which sets the drawable and keeps the AnimationDrawable for setVisibility.
 */
package com.tortafen.autoking.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tortafen.autoking.R;

public class ImageViewLoading extends ImageView {

	public ImageViewLoading(Context context) {
		super(context);
		initialize();
	}
	
	public ImageViewLoading(Context context, AttributeSet attrs) {
		super(context,attrs);
		initialize();
	}
	
	public ImageViewLoading(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}
	
	AnimationDrawable mFrameAnimation;
	
	private void initialize() {
		setBackgroundResource(R.drawable.loading_animation);
		// The cast requires loading_animation to be an animation-list drawable; otherwise
		// construction throws ClassCastException.
		mFrameAnimation = (AnimationDrawable)this.getBackground(); 
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if(visibility == View.VISIBLE) {
			// Passing restart=true rewinds to the first frame, so each showing plays from the
			// start.
			mFrameAnimation.setVisible(true, true);
			mFrameAnimation.start();
		}
		else {
			mFrameAnimation.setVisible(false, true);
			mFrameAnimation.stop();			
		}
	}
}
