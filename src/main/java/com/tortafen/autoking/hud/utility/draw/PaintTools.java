package com.tortafen.autoking.hud.utility.draw;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measuring for the HUD views that draw their own text.
 */
public class PaintTools {

	/**
	 * Height in pixels of the bounds of text drawn with paint.
	 */
	public static int getTextHeight(Paint paint, String text) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// The bounds fit the glyphs drawn, so the height changes with the text and differs from
		// the font's line height.
		return bounds.height();
	}
}
