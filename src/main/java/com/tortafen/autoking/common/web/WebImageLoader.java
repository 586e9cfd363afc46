/*
 * Loads an image from a URL into an ImageView through BaseImageLoader and can reshape the bitmap
 * on the background thread before it is shown. Callers switch on one transform with a setter
 * before loading: scale to screen width, crop to a circle, or resize to a fixed 3:2 box.
 * getCachePath picks the last available external cache folder, or else creates a "cache" folder
 * under the app's storage path.
 */
package com.tortafen.autoking.common.web;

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

import com.tortafen.api.utility.FileApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.BaseImageLoader;
import com.tortafen.account.utility.StoragePathHelper;

import java.io.File;

public class WebImageLoader extends BaseImageLoader {
	/**
	 * Transform switches; they are only ever set to true, and processBitmapInBackground applies
	 * just the first one that is set.
	 */
	boolean bFitBitmapToScreenWidthBeforeDisplay = false;
	boolean bFitBitmapToTripDefineSizeBeforeDisplay = false;
	boolean bSetCircleBitmapBeforeDisplay = false;
	boolean DEBUG = false;
	public WebImageLoader(Context context, ImageView imageView, String url) {
		super(context, imageView, url);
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

	/**
	 * Checks the flags in a fixed order: screen fit, then circle, then trip size, so setting more
	 * than one applies only the earliest. Each transform returns null on failure, and that null is
	 * what gets handed back.
	 */
	@Override
	public Bitmap processBitmapInBackground(Bitmap bitmap) {
		if (bFitBitmapToScreenWidthBeforeDisplay) {
			bitmap = BitmapProcess.getFitBitmapToScreen(mContext, bitmap);
		} else if (bSetCircleBitmapBeforeDisplay) {
			bitmap = BitmapProcess.getDrawCircleImage(bitmap);
		} else if (bFitBitmapToTripDefineSizeBeforeDisplay) {
			bitmap = BitmapProcess.getImageByFitTripDefineToScreen(mContext, bitmap);
		}
		return bitmap;
	}

	private static class BitmapProcess {
		/**
		 * Scales to the full screen width and keeps the aspect ratio. For example, a 500x250
		 * bitmap on a 1080-pixel-wide screen gives 1080/500 × 250 = 540 high. The context must be
		 * an Activity; a failed cast or other error is caught and null is returned.
		 */
		private static Bitmap getFitBitmapToScreen(Context c, Bitmap bitmap) {
			Bitmap bitmapProcessed = null;
			try {
				int bitmapDefaultWidth = bitmap.getWidth();
				int bitmapDefaultHeight = bitmap.getHeight();
				int bitmapFixedWidth = UtilityApi.Screen.getScreenSize((Activity) c).x;
				int bitmapFixedHeight = (int) (((float) bitmapFixedWidth / (float) bitmapDefaultWidth) * bitmapDefaultHeight);
				bitmapProcessed = Bitmap.createScaledBitmap(bitmap, bitmapFixedWidth, bitmapFixedHeight, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return bitmapProcessed;
		}

		private static Bitmap getImageByFitTripDefineToScreen(Context c, Bitmap targetBitmap) {
			Bitmap processedBitmap = null;
			try {
				Point screenSize = UtilityApi.Screen.getScreenSize((Activity) c);
				DisplayMetrics metrics = c.getResources().getDisplayMetrics();
				int screenWidth = screenSize.x;
				int screenOrientation = UtilityApi.Screen.getScreenOrientation(c);

				// In landscape only half the screen width is used as the base for the image width.
				if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					screenWidth = screenWidth / 2;
				}
				// leave 80dp of horizontal space, keep a 3:2 aspect ratio
				int bitmapFixedWidth = (int) (screenWidth - metrics.density * 80.0F);
				// Example: a 1080-pixel portrait screen at density 3 gives a width of 1080 − 240 =
				// 840 and a height of 840 × 2 / 3 = 560.
				int bitmapFixedHeight = bitmapFixedWidth * 2 / 3;

				processedBitmap = Bitmap.createScaledBitmap(targetBitmap, bitmapFixedWidth, bitmapFixedHeight, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return processedBitmap;
		}

		/**
		 * First resizes to 300x300, then paints a circle centred in a new ARGB_8888 bitmap with
		 * the image as a clamped shader. Pixels outside the circle stay transparent, and any
		 * exception yields null.
		 */
		public static Bitmap getDrawCircleImage(Bitmap bitmap) {
			Bitmap retImage = null;
			try {
				if (bitmap != null) {
					bitmap = getResizedBitmap(bitmap, 300, 300);
				}
				retImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(bitmapShader);
				Canvas canvas = new Canvas(retImage);
				canvas.drawCircle((bitmap.getWidth()) / 2, (bitmap.getHeight() / 2), (bitmap.getWidth()) / 2, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retImage;
		}
		/**
		 * Scales each axis on its own, so the aspect ratio is not kept. For example, 600x400 with
		 * both targets 300 gives scales 0.5 and 0.75, which yields 300x300. createBitmap is called
		 * with filtering on.
		 */
		public static Bitmap getResizedBitmap(Bitmap bm, int newHeight,
												int newWidth) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);

			// "RECREATE" THE NEW BITMAP
			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
					matrix, true);
			return resizedBitmap;
		}
		
		
	}

	/**
	 * Prefers the system external cache folder. Otherwise it falls back to the custom path,
	 * creating it if missing; the result is null when neither is available.
	 */
	@Override
	public String getCachePath(Context c) {
		String retPath = null;

		File systemCacheFolder = Cache.getSystemCacheFolder(c);
		if (systemCacheFolder != null) {
			retPath = systemCacheFolder.getAbsolutePath();
		} else {
			String customizeCachePath = Cache.getCustomizeCachePath(c);
			if (customizeCachePath != null) {
				FileApi.createFolderIfNotExist(customizeCachePath);
			}
			retPath = customizeCachePath;
		}

		return retPath;
	}

	public static class Cache {

		public static final String CUSTOMIZE_FOLDER_CACHE = "cache";

		public static File getSystemCacheFolder(Context c) {
			File cacheFolder = null;
			File[] cacheFolders = ContextCompat.getExternalCacheDirs(c);
			if (cacheFolders != null) {
				// Walks the array from the end and keeps the last non-null entry. Entries can be
				// null when a storage volume is unavailable.
				for (int i = cacheFolders.length - 1; i >= 0; i--) {
					if (cacheFolders[i] != null) {
						cacheFolder = cacheFolders[i];
						break;
					}
				}
			}
			return cacheFolder;
		}

		/**
		 * Joins the compat storage directory with the "cache" folder name; this path does not
		 * create the folder itself.
		 */
		public static String getCustomizeCachePath(Context c) {
			return FileApi.connectFolder(StoragePathHelper.getCompatStorageDirPath(c), CUSTOMIZE_FOLDER_CACHE);
		}
	}
}
