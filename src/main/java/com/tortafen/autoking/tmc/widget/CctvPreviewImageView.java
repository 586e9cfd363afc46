/*
 * Plays an MJPEG camera stream behind an ImageView. Each showCctvAndShowView call quits any
 * running MJPGDecoder, creates a new one for the URL and the caller's callback, starts it, and
 * makes the view visible. mUrl remembers the last URL, so the loading image is shown only when the
 * URL changes. stopCctv quits the decoder but keeps the reference. setViewGoneThenStopCCTV stops
 * the decoder only when the view is visible, then hides the view.
 */
package com.tortafen.autoking.tmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tortafen.autoking.tmc.utility.MJPGDecoder;

public class CctvPreviewImageView extends ImageView {
	
	public CctvPreviewImageView(Context context) {
		super(context);
		init();
	}

	public CctvPreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CctvPreviewImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}


	void init(){
	}
	
	MJPGDecoder mJpegDecoder;
	String mUrl = ""; 
	/**
	 * Quitting first leaves at most one decoder started by this view running. For example, two
	 * calls with the same URL show the placeholder only on the first call.
	 */
	public void showCctvAndShowView(String url,int loadingCctvResId,MJPGDecoder.MjpegDecoderCallBack decoderCallback){
		try{
			
			if(mJpegDecoder!=null){

				mJpegDecoder.quit();
				mJpegDecoder = null;
			}
			if(mJpegDecoder == null){
				
				// mUrl starts as "", so the first non-empty URL sets the placeholder. A null url
				// is stored, and the next call then throws a NullPointerException, which the outer
				// catch logs.
				if(!mUrl.equals(url)){
					mUrl = url;
					try{
						setImageResource(loadingCctvResId);
					}catch(Exception e){
						e.printStackTrace();
					}catch(OutOfMemoryError e){
						e.printStackTrace();
					}
				}
				mJpegDecoder = new MJPGDecoder(this.getContext(),mUrl, decoderCallback);
				mJpegDecoder.start();
				 
			}
		}catch(NullPointerException e){
			 
			e.printStackTrace(); 
		}
		// This runs even when a NullPointerException was caught, so the view can be visible
		// without a decoder.
		this.setVisibility(View.VISIBLE);
		
	}
	
	public void showCctvAndShowView(String url,MJPGDecoder.MjpegDecoderCallBack decoderCallback){
		
		try{
			if(mJpegDecoder!=null){
				mJpegDecoder.quit();
				mJpegDecoder = null; 
			}
			if(mJpegDecoder == null){
				
				if(!mUrl.equals(url)){
					mUrl = url;
				}
				mJpegDecoder = new MJPGDecoder(this.getContext(),mUrl, decoderCallback);
				mJpegDecoder.start();
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		this.setVisibility(View.VISIBLE);
	}
	
	
	public void stopCctv(){
		
		if(mJpegDecoder!=null){
			
			try{
				mJpegDecoder.quit();
				
			}catch(UnsupportedOperationException e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void setViewGoneThenStopCCTV(){
		
		// A view that is GONE or INVISIBLE skips quit, so its decoder keeps whatever state it
		// already has.
		if(this.getVisibility()==View.VISIBLE){
			stopCctv();
		}
		this.setVisibility(View.GONE);
		
	}
	

	
	
}
