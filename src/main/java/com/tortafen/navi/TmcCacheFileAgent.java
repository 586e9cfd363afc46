/*
 * Keeps traffic-speed records in per-type cache folders and uploads them later.
 * saveTmcCacheDataToTodayFile appends records to the type's current file, clearUpFileIfOutOfDate
 * trims the folder, and uploadCacheDataIfExist sends up to 24 files through WebAgent.Tmc, deleting
 * files once sent. TmcCacheUploadThread takes its single static permit before a run, and this code
 * hands it back when there is nothing to send or when the last upload of a run finishes.
 */
package com.tortafen.navi;

import android.content.Context;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.model.json.TmcSpeedUploadInfo;
import com.tortafen.utility.DataDirectoryHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TmcCacheFileAgent {
	public static int TOTAL_HOURS_OF_ONE_DAY = 24;
	/**
	 * At most 744 files (24 × 31) per folder outside debug builds, 5 in debug;
	 * clearUpFileIfOutOfDate deletes one file each time the count goes above this.
	 */
	public static int CACHE_FILE_LIMIT_COUNT = UploadTMCThread.DEBUG ? 5 : TOTAL_HOURS_OF_ONE_DAY * 31;
	private static final String TAG = "TmcCacheFileAgent";
	/**
	 * Replaced at the start of each upload run and shared by the loop, every dot upload callback
	 * and releaseRunPermit.
	 */
	static Semaphore mSemaphore;
	
	public static void uploadCacheDataIfExist(final Context context, final TmcType type) {
		// No context, a missing folder or an empty one all count as no cache, and the upload
		// thread's permit is returned at once.
		if (!hasCacheData(context, type)) {
			DebugHelper.debugLog(TAG, "no cache...");
			TmcCacheUploadThread.mSemaphore.release();
			return;
		}

		try {			
			File[] cacheFiles = readCacheFileArray(context, type);
			// Nothing to upload, so the upload thread's permit is handed back here too.
			if(cacheFiles == null){
				TmcCacheUploadThread.mSemaphore.release();
				return;
			}
			// With 30 cached files, 24 are processed this run, taken in the order listFiles
			// returns them; with 5 files all 5 are.
			final int maxFileCount = cacheFiles.length > TOTAL_HOURS_OF_ONE_DAY ? TOTAL_HOURS_OF_ONE_DAY : cacheFiles.length;
			// A new semaphore per run with one permit per file plus one the loop holds until every
			// upload has been started; each dot upload takes one before its request and returns it
			// when finished.
			final int runPermits = maxFileCount + 1;
			mSemaphore = new Semaphore(runPermits);
			mSemaphore.acquireUninterruptibly();
			// upload at most one day's worth of files per run
			for (int i = 0; i < maxFileCount; i++) {
				File readyToReadFile = cacheFiles[i];
				String readText = readTmcDataByFile(context, readyToReadFile,type); 
				
				// Skipped files never take a permit; empty ones are removed.
				if (readText == null || readText.isEmpty()) {
					// A file that could not be read but still has bytes is kept for a later run.
					if (readyToReadFile.length() == 0) deleteCacheFile(context, readyToReadFile);
					continue;
				}

				DebugHelper.debugLog(TAG, "Has cache,start to upload " + readyToReadFile.getAbsolutePath() + "...");
				DebugHelper.debugLog("tmcdebug", "Has cache,start to upload " + readyToReadFile.getAbsolutePath() + "...");

				final File finalFile = readyToReadFile;
				final TmcSpeedUploadInfo tmcSpeedUploadInfo = UploadTMCThread.createTmcUploadInfo(context,readText);
				
				// 上傳cache
				if(type ==  TmcType.LineTmcRoadArray){
					DebugHelper.debugLog(TAG, "Has line_cache,start to upload " + finalFile.getAbsolutePath() + " to line speed updateStaticTimeTmcRoadArray");
					WebAgent.Tmc.updateStaticEpochTimeTmcRoadArray(context, tmcSpeedUploadInfo);
					// Line files are deleted as soon as the WebAgent call returns without
					// throwing; an exception ends the loop in the catch below.
					deleteCacheFile(context, finalFile);
				}else if(type == TmcType.DotTmcArray){
					DebugHelper.debugLog(TAG, "Has dot_cache,start to upload " + finalFile.getAbsolutePath() + " to line speed updateStaticTimeTmcArray");
					DebugHelper.debugLog("tmcdebug", "Has dot_cache,start to upload " + finalFile.getAbsolutePath() + " to line speed updateStaticTimeTmcArray");
					// Dot files go through an asynchronous task that takes and returns a run
					// permit and deletes the file only on success.
					updateStaticEpochTimeTmcRoadArray(context, finalFile, tmcSpeedUploadInfo,runPermits);
				}				
			}
			// Returns the permit the loop took; if no dot upload still holds one, this call also
			// frees the upload thread.
			releaseRunPermit(runPermits);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so the release and the count check happen together, and only the call that
	 * brings the count back to runPermits frees the thread. Example: two dot uploads give
	 * runPermits 3; the loop and both uploads hold permits, and whichever of the three releases
	 * comes last sees 3 available.
	 */
	private static synchronized void releaseRunPermit(int runPermits) {
		mSemaphore.release();
		// all uploads of this run are done, let the upload thread run again
		if (mSemaphore.availablePermits() == runPermits) {
			TmcCacheUploadThread.mSemaphore.release();
		}
	}

	private static void updateStaticEpochTimeTmcRoadArray(final Context context, final File readyToReadFile, final TmcSpeedUploadInfo tmcSpeedUploadInfo,final int runPermits) {
		
		
		new AutoKingDialogWebAsyncTask<String>(context, new WebAgentCallback<String>() {
			@Override
			public String getWebAgentResult() throws Exception {
				return WebAgent.Tmc.updateStaticEpochTimeTmcArray(context, tmcSpeedUploadInfo);
			}
		})
		.setWebCallback(new WebCallback<String>() {

			@Override
			public void onPreExecute() {
				try {
					// Takes one of the run permits counted in runPermits, which onResultFinal
					// returns.
					mSemaphore.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onResultFinal() {
				releaseRunPermit(runPermits);
			}
			
			@Override
			public void onResultFail() {
				// A failed upload leaves its file in the folder so a later run retries it.
				DebugHelper.debugLog(TAG, "Has dot_cache,upload failed, " + readyToReadFile.getAbsolutePath());
				DebugHelper.debugLog("tmcdebug", "Has dot_cache,upload failed, " + readyToReadFile.getAbsolutePath());
			}

			@Override
			public void onResultSucceed(String result) {
				DebugHelper.debugLog(TAG, "Has dot_cache,upload successfully, " + readyToReadFile.getAbsolutePath() + ", remove cache file");
				DebugHelper.debugLog("tmcdebug","result: " + result + ", Has dot_cache,upload successfully, " + readyToReadFile.getAbsolutePath() + ", remove cache file");
				deleteCacheFile(context, readyToReadFile);
			}
			
		})
		.notShowProgressDialog()
		.notShowNetworkDialog()
		.executeOnExecutor(Executors.newCachedThreadPool());
		
	}

	public static void saveTmcCacheDataToTodayFile(Context context, String strTMCData, TmcType type) {
		try {
			DebugHelper.debugLog(TAG, "SaveTmcData:" + strTMCData + ",Type:" + type);
			DebugHelper.debugLog("tmcdebug", "SaveTmcData:" + strTMCData + ",Type:" + type);

			File path = new File(getTmcFilePath(context, type));
			boolean isExist = path.exists();
			// Append mode; the separator is written only when the file existed beforehand, so
			// records A then B produce A;B with no leading ';'.
			FileWriter mFileWriter = new FileWriter(path, true);
			if (isExist)
				mFileWriter.append(";");
			mFileWriter.append(strTMCData);
			mFileWriter.flush();
			mFileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearUpFileIfOutOfDate(Context context, TmcType type) {
		try {
			File[] parents = new File(getTmcFolderPath(context, type)).listFiles();

			// Only one file is removed per call even if the folder is several files over the
			// limit.
			if (parents.length > CACHE_FILE_LIMIT_COUNT) {
				File oldestFile = findSmallestDateFile(parents);
				if (oldestFile != null)
					oldestFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static File findSmallestDateFile(File[] files) {
		File result = null;
		try {
			// Starts from a large sentinel so any parsed name below it wins; a name that is not an
			// integer ends the scan, and the smallest found so far is returned, null if none.
			int smallestDate = 2099123113;// default
			for (File deleteFile : files) {
				int fileDate = Integer.valueOf(deleteFile.getName());
				if (fileDate < smallestDate) {
					smallestDate = fileDate;
					result = deleteFile;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	public static File[] readCacheFileArray(Context context, TmcType type) {
		File[] cacheFiles = new File(getTmcFolderPath(context, type)).listFiles(); // get files if exist
		return cacheFiles;
	}

	public static String readTmcDataByFile(Context context, File theFile,TmcType type) {
		try {
			DebugHelper.debugLog(TAG, "readAllTmcSpotData");
			BufferedReader br = new BufferedReader(new FileReader(theFile));
			// Only the first line is read; saveTmcCacheDataToTodayFile writes no line breaks
			// itself, so the ';'-joined records of one file come back together.
			String strTMCData = br.readLine();
			br.close();
			return strTMCData;
		} catch (IOException e) { 
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteCacheFile(Context context, File fileToBeDelete) {
		try {
			DebugHelper.debugLog(TAG, "deleteCacheFile");
			if (fileToBeDelete.exists())
				fileToBeDelete.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean hasCacheData(Context context, TmcType type) {
		if(context == null) return false;
		try {
			File[] cacheFiles = new File(getTmcFolderPath(context, type)).listFiles(); // get files if exist
			if (cacheFiles == null)
				return false;
			return cacheFiles.length > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getTmcFilePath(Context context, TmcType type) {
		return DataDirectoryHelper.TmcCachePath.getTmcCacheFilePath(context, type);
	}

	public static String getTmcFolderPath(Context context, TmcType type) {
		return DataDirectoryHelper.TmcCachePath.getTmcCacheFolderByType(context, type);
	}

	public enum TmcType {
		LineTmcRoadArray,
		DotTmcArray;
	}
}
