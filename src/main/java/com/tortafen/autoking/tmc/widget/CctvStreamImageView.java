/*
 * Same stream-in-an-ImageView flow as the preview widget, with a few differences. The image is
 * scaled with FIT_CENTER, and the decoder is built from a Context the caller passes in. A loop
 * flag set by enableLoop is passed on to each new decoder. mHD can set an image resource from a
 * message's arg1 on the thread that created the view.
 */
package com.tortafen.autoking.tmc.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tortafen.autoking.tmc.utility.MJPGDecoder;

public class CctvStreamImageView extends ImageView {
	
	public CctvStreamImageView(Context context) {
		super(context);
		init();
	}

	public CctvStreamImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CctvStreamImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	} 
	private final int HD_REFRESH_IV = 0;
	private boolean mEnableLoop = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, so
	 * setImageResource runs on that thread. A resource id that doesn't exist is logged instead of
	 * thrown.
	 */
	private Handler mHD = new Handler()
	{
	        public void handleMessage(Message msg)
	        {
	            if (msg.what==HD_REFRESH_IV) {
	    			int resId = msg.arg1;
	    			try{
	    				setImageResource(resId);
	    			}catch(Resources.NotFoundException e){
	    				e.printStackTrace();
	    			}
	            }   
	        }
	};

	
	void init(){
		
		this.setScaleType(ScaleType.FIT_CENTER);
		
	}
	
	MJPGDecoder mJpegDecoder;
	String mUrl = "";  
	
	/**
	 * The flag is read only when a decoder is created and is never reset. It therefore affects the
	 * next showCctvAndShowView call and every call after it.
	 */
	public void enableLoop(){
		mEnableLoop = true;
	}
	
	public void showCctvAndShowView(Context app,String url,int loadingCctvResId,MJPGDecoder.MjpegDecoderCallBack decoderCallback){
		try{
			
			if(mJpegDecoder!=null){

				mJpegDecoder.quit();
				mJpegDecoder = null;
			}
			if(mJpegDecoder == null){
 
				// Comparing against the stored URL means a repeat call with the same URL only
				// restarts the decoder.
				if(!mUrl.equals(url)){
					mUrl = url;
					
					// The loading-image message is obtained but never sent
					mHD.obtainMessage(HD_REFRESH_IV,loadingCctvResId,0);
				}
				// The passed Context is used instead of the view's own, so callers can supply the
				// application context.
				mJpegDecoder = new MJPGDecoder(app,mUrl, decoderCallback);
				if(mEnableLoop)
					mJpegDecoder.enableLoop();
				mJpegDecoder.start();

			}
		}catch(NullPointerException e){
			
			e.printStackTrace(); 
		}
		this.setVisibility(View.VISIBLE);	
	} 
	
	 
	/**
	 * The reference is kept after quit. The next show call therefore quits it again before
	 * replacing it.
	 */
	public void stopCctv(){
		
		if(mJpegDecoder!=null){
			
			try{
				mJpegDecoder.quit();
				
			}catch(UnsupportedOperationException e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Only a visible view stops its decoder. The view is then hidden in either case.
	 */
	public void setViewGoneThenStopCCTV(){
		
		if(this.getVisibility()==View.VISIBLE){
			stopCctv();
		}
		this.setVisibility(View.GONE);
		
	}

	 
}
