package com.tortafen.api.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads an image URL into an ImageView off the UI thread ({@code execute()}): from the cache
 * folder the subclass names when it is there, else downloaded and stored there. The subclass may
 * reshape the bitmap before it is shown.
 */
public abstract class BaseImageLoader extends AsyncTask<Void, Void, Bitmap> {

    protected Context mContext;
    private final ImageView mImageView;
    private final String mImgUrl;

    public BaseImageLoader(Context context, ImageView imageView, String imgUrl) {
        mContext = context;
        mImageView = imageView;
        mImgUrl = imgUrl;
    }

    public abstract Bitmap processBitmapInBackground(Bitmap bmp);

    /** The folder cached images are kept in, or null for none. */
    public abstract String getCachePath(Context context);

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            String cachePath = getCachePath(mContext);
            // The file name is the hex of the URL's hashCode (a hash of 255 gives "ff"), so the
            // same URL always finds the same cached file.
            File cacheFile = cachePath == null ? null : new File(cachePath, Integer.toHexString(mImgUrl.hashCode()));
            if (cacheFile == null || !cacheFile.exists()) {
                // With no cache folder, the image goes to a new temp file in the app cache dir,
                // and no later load looks for it there.
                File target = cacheFile != null ? cacheFile : File.createTempFile("img", null, mContext.getCacheDir());
                try (InputStream in = new URL(mImgUrl).openStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // A failed download deletes its partial file, so a later load does not take a
                    // truncated file as cached.
                    target.delete();
                    throw e;
                }
                cacheFile = target;
            }
            Bitmap bmp = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            // decodeFile gives null for data it cannot decode; then nothing is processed and the
            // view is left as it was.
            return bmp == null ? null : processBitmapInBackground(bmp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
