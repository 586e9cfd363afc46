/*
 * Image view that draws a speed-limit number centred over its image. updateDisplaySpeed only
 * stores the text, and draw renders the image through super before painting the text on top. The
 * caller must invalidate for a new value to appear, as LayCameraHelper does.
 */
package com.tortafen.autoking.hud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortafen.autoking.hud.utility.draw.PaintTools;

public class FixedSpeedAlertView extends AppCompatImageView {
	
	private static final String TAG = FixedSpeedAlertView.class.getSimpleName();
	/**
	 * Empty by default, so no number is drawn until updateDisplaySpeed is called.
	 */
	String mLimitSpeed = "";
	
	public FixedSpeedAlertView(Context context) {
		super(context);
	}
	
	public FixedSpeedAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedSpeedAlertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}


	@Override
	public void draw(Canvas canvas) {
		// The text is drawn after super, so it sits on top of the image.
		super.draw(canvas);
		final Paint paint = getPaint();

		final int CIRCLE_CENTER_X = getMeasuredWidth() / 2;
		final int CIRCLE_CENTER_Y = getMeasuredHeight() / 2;

		// Text size tracks the measured width, so a 100 px wide view gives 40 px text.
		paint.setTextSize(getMeasuredWidth() / 2 - 10);

		drawSpeed(canvas, paint, mLimitSpeed, CIRCLE_CENTER_X, CIRCLE_CENTER_Y);
		
	}

	void drawSpeed(Canvas canvas, Paint paint, String textToDraw,
			final int CIRCLE_CENTER_X, final int CIRCLE_CENTER_Y) {
		
		// drawText's y is the baseline, so adding half the text height moves the text's middle to
		// the centre. With centre 50 and text height 30, the baseline is at 65.
		int textHeight = PaintTools.getTextHeight(paint, textToDraw);
		
		canvas.drawText(textToDraw, CIRCLE_CENTER_X, 
								CIRCLE_CENTER_Y +  textHeight/2, paint);
	}

	/**
	 * A new paint is made on each draw. CENTER alignment makes the x given to drawText the text's
	 * horizontal middle.
	 */
	Paint getPaint() {
		final Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		return paint;
	}

	/**
	 * Stores the text only and requests no redraw.
	 */
	public void updateDisplaySpeed(String newSpeed) {
		this.mLimitSpeed = newSpeed;
		
	}

}
