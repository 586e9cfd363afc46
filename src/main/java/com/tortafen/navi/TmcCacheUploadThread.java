/*
 * Runs one cache upload of a given type on its own thread, gated by the static one-permit
 * semaphore that TmcCacheFileAgent releases when the run ends.
 */
package com.tortafen.navi;

import android.content.Context;

import java.util.concurrent.Semaphore;

public class TmcCacheUploadThread extends Thread{
	Context mContext;
	TmcCacheFileAgent.TmcType mTmcType;
	public static Semaphore mSemaphore =  new Semaphore(1);

	public TmcCacheUploadThread(Context context, TmcCacheFileAgent.TmcType type) {
		setName("TmcCacheUploadThread");
		mContext = context;
		mTmcType = type;
	}

	@Override
	public void run() {
		super.run();	
		
		// A thread that finds the permit taken exits without uploading rather than waiting.
		if(mSemaphore.availablePermits() > 0){
			try {
				mSemaphore.acquire();
				upload();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	synchronized void upload(){
		TmcCacheFileAgent.uploadCacheDataIfExist(mContext, mTmcType);
	}
}
