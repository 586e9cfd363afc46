/*
 * Extends BaseImageLoader so that, in its background step, a loaded bitmap can be reshaped before
 * display. The setters switch on one of three flags, and processBitmapInBackground applies the
 * matching BitmapProcess routine. Each of the three transform routines catches its own exceptions
 * and yields null on failure. Cache picks where files go: getCachePath prefers an external cache
 * folder over a "cache" folder under the app storage path.
 */
package com.tortafen.account.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.tortafen.account.utility.StoragePathHelper;
import com.tortafen.api.utility.FileApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.BaseImageLoader;

import java.io.File;

public class WebImageLoader extends BaseImageLoader {

	boolean bFitBitmapToScreenWidthBeforeDisplay = false;
	boolean bFitBitmapToTripDefineSizeBeforeDisplay = false;
	boolean bSetCircleBitmapBeforeDisplay = false;
	boolean DEBUG = false;

	public WebImageLoader(Context context, ImageView imageView, String imgUrl) {
		super(context, imageView, imgUrl);
	}

	public void setFitToScreenWhileDisplay() {
		bFitBitmapToScreenWidthBeforeDisplay = true;
	}

	public void setCircleImageWhileDisplay() {
		bSetCircleBitmapBeforeDisplay = true;
	}

	public void setFitTripDefineDisplay() {
		bFitBitmapToTripDefineSizeBeforeDisplay = true;
	}

	@Override
	public Bitmap processBitmapInBackground(Bitmap bmp) {

		// At most one transform runs: screen-width fit wins over circle, and circle wins over trip
		// size. With no flag set, the bitmap comes back unchanged.
		if (bFitBitmapToScreenWidthBeforeDisplay)
			bmp = BitmapProcess.getFitBitmapToScreen(mContext, bmp);
		else if (bSetCircleBitmapBeforeDisplay)
			bmp = BitmapProcess.getDrawCircleImage(bmp);
		else if (this.bFitBitmapToTripDefineSizeBeforeDisplay)
			bmp = BitmapProcess.getImageByFitTripDefineToScreen(mContext, bmp);
		return bmp;
	}

	@Override
	public String getCachePath(Context context) {
		String cachePath = null;
		File systemCacheFile = Cache.getSystemCacheFolder(context);

		if (systemCacheFile != null) {
			cachePath =	systemCacheFile.getAbsolutePath();
		} else {
			cachePath = Cache.getCustomizeCachePath(context);
			// Only the fallback folder is created here; a null fallback path is returned as null.
			if (cachePath != null)
				FileApi.createFolderIfNotExist(cachePath);
		}
		return cachePath;
	}



	private static class BitmapProcess {
		private static Bitmap getFitBitmapToScreen(Context context, Bitmap bitmap) {
			Bitmap dest_bitmap = null;
			try {
				int sourceW = bitmap.getWidth();
				int sourceH = bitmap.getHeight();
				// The cast needs an Activity context, else the catch returns null. Example: a
				// 540x300 bitmap on a 1080-wide screen gives factor 2.0 and a 1080x600 result.
				int screenW = UtilityApi.Screen.getScreenSize((Activity) context).x;
				float scaleFactor = screenW / (float) sourceW;
				dest_bitmap = Bitmap.createScaledBitmap(bitmap, screenW, (int) (sourceH * scaleFactor), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dest_bitmap;
		}

		private static Bitmap getImageByFitTripDefineToScreen(Context context, Bitmap bitmap) {
			int sourceW;
			Bitmap dest_bitmap = null;
			try {
				Point p = UtilityApi.Screen.getScreenSize((Activity) context);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int screenWidth = p.x;

				if (UtilityApi.Screen.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE)
					screenWidth /= 2;
				int fitSize = screenWidth;

				// leave an 80dp margin
				fitSize = (int) (fitSize - 80 * metrics.density);
				sourceW = fitSize;
				// Source size is ignored: width is the screen width, halved in landscape, minus
				// 80dp, and height is two thirds of that. Example at density 2.0 and 1080px:
				// portrait gives 920x613 and landscape gives 380x253. A width of zero or less
				// makes createScaledBitmap throw, giving null.
				int sourceH = sourceW * 2 / 3;
				dest_bitmap = Bitmap.createScaledBitmap(bitmap, sourceW, sourceH, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dest_bitmap;
		}

		public static Bitmap getDrawCircleImage(Bitmap bitmap) {
			Bitmap output = null;
			try {
				// Every input is stretched to 300x300 first, so the circle has radius 150 whatever
				// the aspect ratio. A null input fails on the next line and null is returned.
				if (bitmap != null)
					bitmap = getResizedBitmap(bitmap, 300, 300);
				output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				final Paint paint = new Paint();
				paint.setShader(shader);
				Canvas canvas = new Canvas(output);
				canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return output;
		}

		/**
		 * Parameters come height first, and each axis scales on its own, e.g. 600x400 to 300x300
		 * scales by 0.75 across and 0.5 down.
		 */
		public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			return resizedBitmap;
		}
	}



	public static class Cache {
		public static final String CUSTOMIZE_FOLDER_CACHE = "cache";

		public static File getSystemCacheFolder(Context context) {
			File[] cachePaths = ContextCompat.getExternalCacheDirs(context);
			if (cachePaths != null) {
				// Scans from the end, so a secondary external volume wins over the primary one at
				// index 0. Null entries mean unavailable storage and are skipped.
				for (int i = cachePaths.length - 1; i >= 0; i--) {
					File cacheFolder = cachePaths[i];
					if (cacheFolder != null)
						return cacheFolder;

				}
			}
			return null;
		}

		public static String getCustomizeCachePath(Context context) {
			return FileApi.connectFolder(StoragePathHelper.getCompatStorageDirPath(context),
					CUSTOMIZE_FOLDER_CACHE);
		}
	}

}
