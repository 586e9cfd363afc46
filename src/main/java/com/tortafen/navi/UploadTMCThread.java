/*
 * Runs a looper thread that, about once a second, reads the car's power state and last known
 * position, decodes a dot traffic record and collects records in aryTMCInfo. When ten records pile
 * up, or the car's ACC is off, the batch is joined into one semicolon-separated string and either
 * sent by a web task or written to a daily cache file, and a failed send is cached too. While the
 * network works, each tick also starts a TmcCacheUploadThread if cached dot data exists. A quit
 * request is only honoured after one point has been saved under ACC off.
 */
package com.tortafen.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.engine.struct.MAP_MATCH_RESULT_INFO;
import com.tortafen.model.json.TmcSpeedUploadInfo;
import com.tortafen.navi.model.TMCInfo;
import com.tortafen.navi.model.TMCSpeedInfo;
import com.tortafen.utility.MyLocationManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class UploadTMCThread extends Thread {

    protected static final String TAG = "UploadTMCThread";
    protected static final String THREAD_NAME = "UploadTMCThread";
    public static final int TMC_LINE_SPEED_LIMIT = 150;
    private static final int TMC_UPLOAD_LIMIT_SPEED_IN_NAVI = 0;
    private static final int TMC_UPLOAD_LIMIT_SPEED_IN_FREE_NAVI = 15;
    /**
     * Shared instance: getInstance creates it lazily without starting it, while restart drops the
     * current reference and builds and starts a fresh thread.
     */
    private static UploadTMCThread mUploadTMCThread = null;

    // checkOpen() is still called, but debug output stays off
    static final boolean DEBUG = DebugHelper.checkOpen() && false;
    /**
     * Multiplier from metres per second to km/h, e.g. 10 m/s times 3.6 gives 36 km/h.
     */
    public static float CONVERT_METER_PER_SEC_TO_KM_PER_HOUR = (float) 3.6;
    // Message Declaration
    public final int MSG_QUIT = 1;
    public final int MSG_START_UPLOAD = 2;

    /**
     * Batch threshold: a flush happens on the tick that brings aryTMCInfo to 10 records, unless
     * ACC off forces it earlier.
     */
    private final int STRING_CACHE_SIZE = 10;
    private final int UPLOAD_SPEED_TIME = DEBUG ? 30000 : 180000;
    /**
     * Delay before each tick reposts MSG_START_UPLOAD, so the loop runs roughly every 1000 ms for
     * as long as the looper lives.
     */
    private final int COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS = 1000 * 1;

    private Context mContext;

    private ArrayList<TMCSpeedInfo> aryRoadSpeed;
    private Semaphore smpRoadSpeed = new Semaphore(1, true);

    private ArrayList<TMCInfo> aryTMCInfo;
    private boolean bPauseUpload = false;

    /**
     * Set once an ACC-off point has been sent or cached; it stops later ACC-off ticks from
     * repeating that work, lets MSG_QUIT end the looper, and is cleared whenever ACC is seen on
     * again.
     */
    private boolean mIsAccOffAlreadySaveLastPoint = false;

    /**
     * Latest map-match result handed to the dot decoder; setNaviInfo ignores null, so the last
     * non-null value stays in use.
     */
    private MAP_MATCH_RESULT_INFO mNaviInfo;
    private Handler mHandler;

    /**
     * Fix behind the last dot taken with GPS, kept so a later tick with the same timestamp is
     * skipped.
     */
    Location mLastGpsData = null;

    private UploadTMCThread(Context context){
        super(THREAD_NAME);

        mContext= context;
    }

    public static UploadTMCThread getInstance(Context context){
        if (mUploadTMCThread == null){
            mUploadTMCThread = new UploadTMCThread(context);
        }
        return mUploadTMCThread;
    }

    public static void restart(Context context) {
        mUploadTMCThread = null;
        mUploadTMCThread = new UploadTMCThread(context);
        mUploadTMCThread.start();
    }

    @Override
    public void run() {
        // The looper must be prepared before the Handler is built, so that the Handler binds to
        // this thread and every message below runs here.
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_QUIT:
                        // Until the ACC-off point is saved, MSG_QUIT reposts itself, so the upload
                        // ticks keep running and the quit is retried after them.
                        if (mIsAccOffAlreadySaveLastPoint) {
                            DebugHelper.debugLog(DEBUG, TAG, "UploadTMCThread MSG_QUIT");
                            mHandler.getLooper().quit();
                        } else
                            mHandler.sendEmptyMessage(MSG_QUIT);

                        break;
                    case MSG_START_UPLOAD:
                        onStartToUpload();
                        break;
                }
            }
        };

        // Created on this thread before the first tick is posted, so onStartToUpload always finds
        // a list.
        aryTMCInfo = new ArrayList<TMCInfo>();

        mHandler.sendEmptyMessage(MSG_START_UPLOAD);

        Looper.loop();
    }

    private void onStartToUpload() {
        DebugHelper.debugLog(DEBUG, TAG, "UploadTMCThread MSG_START_UPLOAD");
        boolean isAccOff = false;

        try {
            // Per the inline note, 0x10 means ACC off; a missing service or remote failure is
            // logged and leaves isAccOff false, which counts as ACC on.
            int mcuPowerState = ITsCommonApi.getAidl().GetMcuPowerState();
            if (mcuPowerState == 0x10) { // The power state is ACC off
                isAccOff = true;
            }
        } catch (NullPointerException | RemoteException e) {
            com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
        }

        if (isAccOff) {
            // After the ACC-off point is saved, further ACC-off ticks only reschedule themselves
            // and collect nothing.
            if (mIsAccOffAlreadySaveLastPoint) {
                mHandler.sendEmptyMessageDelayed(MSG_START_UPLOAD,
                        COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS);
                return;
            }
        } else { // ACC on status
            // Clearing the flag on ACC on lets the next switch-off save a fresh final point.
            mIsAccOffAlreadySaveLastPoint = false;
        }

        boolean isNetworkWorking = UtilityApi.isNetworkWorking(mContext);

        if (isNetworkWorking) {
            // Checked on every tick, so a new cache upload thread can start each second while
            // cached dot data remains.
            boolean isHasTMCDotUploadData = TmcCacheFileAgent.hasCacheData(mContext, TmcCacheFileAgent.TmcType.DotTmcArray);

            if (isHasTMCDotUploadData) {
                new TmcCacheUploadThread(mContext, TmcCacheFileAgent.TmcType.DotTmcArray).start();
            }
        }

        boolean needToUploadOrSave = false;

        // Reads as (GPS and not paused) or ACC off, so with ACC off a point is taken even without
        // GPS or while paused.
        if (MyLocationManager.hasGpsSignal() && !isPauseUpload() || isAccOff) {
            Location locationToUpload = MyLocationManager.getLastKnowKwPositionLocation(mContext);
            TMCInfo tmcInfoByDot = null;
            // A GPS fix with a new timestamp takes this branch and stamps the live MCU state; with
            // ACC off and no usable fix, the else branch decodes anyway and tags the record
            // ACC_OFF.
            if (MyLocationManager.hasGpsSignal() && !isDuplicateGpsData(locationToUpload)) { //是否有gps accon/accoff
                mLastGpsData = locationToUpload;
                try {
                    // An OutOfMemoryError is logged and swallowed, leaving tmcInfoByDot null, so
                    // that tick adds no record.
                    tmcInfoByDot = TmcUploadThreadHelper.getDataToDotTmcInfo(mNaviInfo, locationToUpload); // decode tmc point
                } catch (OutOfMemoryError e) {
                    DebugHelper.debugLog(DEBUG, TAG, "isAccOn, getTmcInfo oom");
                    DebugHelper.debugLog("tmcdebug", "isAccOn, getTmcInfo oom");
                    com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
                }
                if (tmcInfoByDot != null) {
                    try {
                        tmcInfoByDot.setCarState(ITsCommonApi.getAidl().GetMcuPowerState());
                    } catch (NullPointerException e) {
                        DebugHelper.debugLog(DEBUG, "tmcdebug", "isAccOn, getMcuState, NullPointerException");
                        com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
                    } catch (RemoteException e) {
                        DebugHelper.debugLog(DEBUG, "tmcdebug", "isAccOn, getMcuState, RemoteException");
                        com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
                    }
                }
            } else if (isAccOff) {
                try {
                    tmcInfoByDot = TmcUploadThreadHelper.getDataToDotTmcInfo(mNaviInfo, locationToUpload); // decode tmc point
                } catch (OutOfMemoryError e) {
                    DebugHelper.debugLog(DEBUG, "tmcdebug", "isAccOff, getTmcInfo oom");
                    com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
                }
                if (tmcInfoByDot != null) {
                    tmcInfoByDot.setLastCarState(TMCInfo.CarState.ACC_OFF); // set acc state to tmc point
                }
            }

            if (tmcInfoByDot != null) {
                // A zero track id sets the shared TMCInfo track id from this fix's GPS time.
                if (tmcInfoByDot.getTrackId() == 0) {
                    TMCInfo.setTrackId(TmcUploadThreadHelper.getEpochTimeFormatByGpsTime(locationToUpload.getTime()));
                }

                aryTMCInfo.add(tmcInfoByDot);
            }

            // Example: with ACC on, nine records wait, and the tenth triggers the flush; with ACC
            // off, whatever is in the list is flushed at once.
            needToUploadOrSave = (aryTMCInfo.size() >= STRING_CACHE_SIZE || isAccOff);

            String strTMCInfo = null;
            if (needToUploadOrSave) {
                DebugHelper.debugLog(DEBUG, TAG, "Start to upload dot speed...");
                // An empty list, possible under ACC off, makes the builder throw and return null,
                // yet the block below still runs because isAccOff is true.
                strTMCInfo = getTmcInfoUploadData();
                if (aryTMCInfo != null) // Clean Up ArrayList
                    aryTMCInfo.clear();
            }

            if ((strTMCInfo != null && !strTMCInfo.isEmpty()) || isAccOff) {
                if (isNetworkWorking) {
                    DebugHelper.debugLog(DEBUG, TAG, "Network is working,start to upload...");
                    final TmcSpeedUploadInfo tmcUploadInfo = createTmcUploadInfo(mContext, strTMCInfo);
                    // Final copy for the failure callback, so exactly the string that was sent
                    // gets cached.
                    final String tmcUploadDataCopy = strTMCInfo;
                    new AutoKingDialogWebAsyncTask<>(mContext, new WebAgentCallback<String>() {
                        @Override
                        public String getWebAgentResult() throws Exception {
                            return WebAgent.Tmc.updateStaticEpochTimeTmcArray(mContext, tmcUploadInfo);
                        }
                    }).setWebCallback(new WebCallback<String>() {
                        @Override
                        public void onResultFinal() {

                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onResultSucceed(String s) {

                        }

                        @Override
                        public void onResultFail() {
                            // Runs after the async web call fails, so the batch goes to the cache
                            // file instead of being dropped.
                            saveToCache(tmcUploadDataCopy); //call service fail->save to cache
                        }
                    }).notShowProgressDialog().notShowNetworkDialog()

                            .executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    saveToCache(strTMCInfo); // save data to cache
                }

                DebugHelper.debugLog(DEBUG, TAG, strTMCInfo);

                // The flag is set once the send has been started or the cache write done, without
                // waiting for the async result.
                if (isAccOff) {
                    mIsAccOffAlreadySaveLastPoint = true;
                }
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_START_UPLOAD,
                COLLECT_TMC_SPEED_INTERVAL_TIME_IN_MS);
    }

    private boolean isDuplicateGpsData(Location location) {
        // Duplicates are judged only by equal GPS time; location must not be null.
        return mLastGpsData != null && mLastGpsData.getTime() == location.getTime();
    }

    /**
     * Appends the batch to today's dot cache file, then has the agent prune files it judges out of
     * date.
     */
    private void saveToCache(String tmcCacheData) {
        DebugHelper.debugLog(DEBUG, TAG, "Network is not working,save to cache...");
        TmcCacheFileAgent.saveTmcCacheDataToTodayFile(mContext, tmcCacheData,
                TmcCacheFileAgent.TmcType.DotTmcArray
        );
        TmcCacheFileAgent.clearUpFileIfOutOfDate(mContext, TmcCacheFileAgent.TmcType.DotTmcArray
        );
    }
    /**
     * Joins the records with ";": the first record is always appended, and later empty or null
     * ones are skipped, e.g. "a", "", "b" gives "a;b"; any exception, an empty list included,
     * yields null.
     */
    String getTmcInfoUploadData() {

        String strTMCInfo = null;
        try {

            StringBuilder sb = new StringBuilder();

            sb.append(TMCInfo.getDotAppendData(aryTMCInfo.get(0))); // First element append data

            String appendData;
            for (int i = 1; i < aryTMCInfo.size(); i++) {

                appendData = TMCInfo.getDotAppendData(aryTMCInfo.get(i));
                if (appendData != null && !appendData.isEmpty()) {
                    sb.append(";"); // Append the string segmentation
                    sb.append(appendData); // Append data
                }
            }
            strTMCInfo = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTMCInfo;
    }

    /**
     * Wraps the joined dot string together with the device IMSI into the upload payload.
     */
    public static TmcSpeedUploadInfo createTmcUploadInfo(Context context, String strTMCInfo) {
        String strIMSI = UtilityApi.getIMSI(context);
        return new TmcSpeedUploadInfo(strTMCInfo, strIMSI);
    }

    public void pauseThread() {
    }

    public void resumeThread() {
    }

    public boolean isPauseUpload() {
        return this.bPauseUpload;
    }

    public void setNaviInfo(MAP_MATCH_RESULT_INFO naviInfo) {
        if (naviInfo != null)
            this.mNaviInfo = naviInfo;
    }

    /**
     * Does nothing until run has created the handler; after that it posts MSG_QUIT, which ends the
     * looper only once the ACC-off save flag is set.
     */
    public void quit() {
        if (mHandler != null) {
            Log.i(TAG, "UploadTMCThread Quit");
            mHandler.sendEmptyMessage(MSG_QUIT);
        }
    }

    public static class NowRoadInfo {
        public int RoadID; // GPS目前位置的道路ID
        public int NextRoadID; // GPS目前位置的道路的下一個ID
        public long EnterTick; // GPS目前位置進入該道路的時間(Tick)
        public long EnterGPSTime; // GPS目前位置進入該道路的時間(時間格式)
        public long LeaveTick; // GPS目前位置離開該道路的時間(Tick)
        public int Part; // GPS目前位置的部分
    }
}
