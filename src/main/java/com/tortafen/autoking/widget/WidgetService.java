/*
 * Keeps a home-screen app widget redrawn about once a second from a started service. It also polls
 * the navigation engine, the common system service and the KKBOX playback service. After
 * onStartCommand creates two handlers, a runnable re-posts itself every SLEEP_SPAN ms. On each
 * tick it asks the main-looper handler to bind missing AIDL proxies and to rebuild the widget. It
 * also reads a map-match result for TMC upload and polls the MCU power state. A rebuild first
 * picks a card mode from the account mode, the engine state, the common service's work mode and
 * the tips setting. It then fills one RemoteViews with the buttons, car strip, speed panel and
 * that card, and pushes it to the last widget id. State kept across ticks includes the KKBOX
 * position estimate, the cached album bitmap and URL, the strip colour mode and static flags for
 * ACC-off broadcasts and G-sensor wake. onDestroy stops the loop and nulls its handler so the next
 * start command re-initialises it.
 */
package com.tortafen.autoking.widget;

import aidl.api.IKKBOXPlaybackServiceApi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.tortafen.AutokingVrHelper;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.aidl.BaseAidlService;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.aidl.api.NaviKingEngineApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.GSensorManager;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.manager.TipsManager;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;
import com.tortafen.autoking.hud.widget.CarSpeedInfoWidget;
import com.tortafen.autoking.hud.widget.CarSpeedWidget;
import com.tortafen.autoking.hud.widget.RouteWidget;
import com.tortafen.autoking.hud.widget.SpeedCameraWidget;
import com.tortafen.autoking.weather.model.WeatherHourItem;
import com.tortafen.autoking.weather.model.WeatherResult;
import com.tortafen.autoking.widget.ObserverPattern.WidgetCardMode;
import com.tortafen.engine.struct.MAP_MATCH_RESULT_INFO;
import com.tortafen.navi.UploadTMCThread;
import com.tortafen.service.NaviKingA5i3DPlusEngineAidl;

import java.util.List;

/**
 * Binding is refused (onBind returns null), so the service only works through start commands and
 * the callbacks its base class defines.
 */
public class WidgetService extends BaseAidlService {

    private static final String TAG = WidgetService.class.getSimpleName();
    /**
     * Period of the polling loop in milliseconds. The KKBOX position estimate adds a literal 1000
     * per tick, so it only matches real time while this stays 1000.
     */
    public static final int SLEEP_SPAN = 1000;

    // Message ids handled by mHandlerWidgetService
    private static final int HANDLER_UPDATE_VIEW = 0;
    private static final int HANDLER_BIND_AIDL = 1;
    private static final int HANDLER_COLLECT_TMC_INFO = 2;
    private static final int HANDLER_MCU_MODE_ACC_OFF = 3;

    /**
     * Static copy of the provider's widget ids, replaced with a fresh array on every redraw.
     */
    private static int[] sAppWidgetIds;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that called onStartCommand. Being null also marks the loop as not started; onDestroy sets it
     * back to null.
     */
    private Handler mHandlerLoop;
    /**
     * Bound to the main looper. Binding, redrawing, starting the TMC upload thread and the ACC-off
     * broadcast are all funnelled through this handler.
     */
    private Handler mHandlerWidgetService;
    /**
     * Set by the playback-completed callback and consumed, then cleared, on the next KKBOX card
     * redraw.
     */
    private boolean mKKBOXPlayBackCompleted = false;
    /**
     * -1 means the next KKBOX redraw must read the real position; 0 to 5 counts ticks since the
     * last real read.
     */
    private int mKKBOXTimerCount = -1;
    /**
     * Estimated KKBOX playback position in milliseconds, shown on the progress bar and time label.
     */
    private long mCurtime = 0;
    /**
     * While true, entering the weather card asks WidgetHelper to fetch weather from the web; it is
     * set back to true whenever a card other than weather is drawn.
     */
    public static boolean isGetWeatherInfoFromServer = true;
    /**
     * Set when the MCU reports mode 2. While set, returning to mode 0 does not send the
     * ACC-on-in-sleeping-mode broadcast.
     */
    public static boolean mIsWakeFromGsensor = false;
    /**
     * Ensures the ACC-off broadcast goes out once per off period. It is set by the handler after
     * sending and cleared when mode 0 is seen again.
     */
    public static boolean mIsMcuOffAlreadyBroadCast = false;
    /**
     * When false, ticks still bind services, collect TMC data and check the MCU, but the widget is
     * not redrawn.
     */
    static boolean isUpdateViewEnabled = true;

    /**
     * Reposting before doing any work schedules the next tick SLEEP_SPAN ms after this one starts,
     * however long the work takes. Binding and redrawing are queued as messages, while TMC
     * collection and the MCU check run directly on the loop's thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandlerLoop.postDelayed(this, SLEEP_SPAN);

            // A bind request is queued on every tick until all three proxies exist, so a lost
            // connection is retried about once a second.
            if (!isAidlConnecting()) {
                mHandlerWidgetService.sendEmptyMessage(HANDLER_BIND_AIDL);
            }

            if (isUpdateViewEnabled) {
                mHandlerWidgetService.sendEmptyMessage(HANDLER_UPDATE_VIEW);
            }

            // 收集 TMC 資料
            collectTMCInfo();
            // 檢查 MCU 狀態
            checkMcuMode();
        }
    };

    /**
     * Static switch read by the loop runnable on each tick; the change takes effect from the next
     * tick.
     */
    public static void setUpdateViewEnabled(boolean enabled) {
        isUpdateViewEnabled = enabled;
    }

    /**
     * Rebuilds EngineAidlObservable around the current engine proxy; a RemoteException only prints
     * its stack trace and leaves the observable as it was.
     */
    @Override
    public void onUiTimer() {
        try {
            EngineAidlObservable.getInstance().init(NaviKingEngineApi.getAidl());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the flag; the position, timer and album art are reset on the next KKBOX card
     * redraw.
     */
    @Override
    public void onKKBOXPlayBackCompleted() {
        DebugHelper.debugLog(TAG, "onKKBOXPlayBackCompleted");
        mKKBOXPlayBackCompleted = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugHelper.debugLog(TAG, "onStartCommand");
        // The base class handles the command first and its return value is passed back unchanged.
        int result = super.onStartCommand(intent, flags, startId);
        // Initialize handlers and start message looping only once
        if (mHandlerLoop == null) {
            initializeHandlerWidgetService();
            initializeHandlerLoop();
            sendBroadcastWidgetInitialized();
            KingwayAccountSdk.checkHardwareBindingWebService(this);
        }
        return result;
    }

    /**
     * Announces that the handlers and polling loop are running; it is sent once per
     * initialisation.
     */
    private void sendBroadcastWidgetInitialized() {
        Intent intent = new Intent("com.tortafen.initwidget_completed");
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static void setGetWeatherInfoFromServer(boolean state) {
        isGetWeatherInfoFromServer = state;
    }

    private void initializeHandlerWidgetService() {
        // Runs on the main looper. Each case below corresponds to one of the HANDLER_ message ids
        // sent from the loop.
        mHandlerWidgetService = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_UPDATE_VIEW:
                        DebugHelper.debugLog(TAG, "HANDLER_UPDATE_VIEW");
                        updateWidget(WidgetService.this);
                        break;
                    case HANDLER_BIND_AIDL:
                        DebugHelper.debugLog(TAG, "HANDLER_BIND_AIDL");
                        bindAidlService(getApplicationContext());
                        break;
                    case HANDLER_COLLECT_TMC_INFO:
                        DebugHelper.debugLog(TAG, "HANDLER_COLLECT_TMC_INFO");
                        // The struct was filled by collectTMCInfo on the loop's thread and
                        // attached as msg.obj.
                        MAP_MATCH_RESULT_INFO mapMatchResultInfo = (MAP_MATCH_RESULT_INFO) msg.obj;

                        if (mapMatchResultInfo != null) {
                            // The upload thread is a singleton; it is always given the latest
                            // map-match result, and it is started only when it is not currently
                            // running.
                            UploadTMCThread thread = UploadTMCThread.getInstance(WidgetService.this);
                            thread.setNaviInfo(mapMatchResultInfo);
                            // A Java Thread can be started only once. For a thread that has
                            // already run and ended, start throws IllegalThreadStateException, and
                            // the catch asks UploadTMCThread to restart itself.
                            if (!thread.isAlive()) {
                                try {
                                    thread.start();
                                    DebugHelper.debugLog("tmcdebug", "widgetService restart thread");
                                    if (DebugHelper.checkOpen())
                                        UtilityApi.showToast(WidgetService.this, "widgetService restart thread");
                                } catch (IllegalThreadStateException e) {
                                    UploadTMCThread.restart(WidgetService.this);
                                    DebugHelper.debugLog("tmcdebug", "widgetService restart thread, IllegalThreadStateException");
                                    if (DebugHelper.checkOpen())
                                        UtilityApi.showToast(WidgetService.this, "widgetService restart thread, IllegalThreadStateException");
                                }
                            }
                        } else {
                            DebugHelper.debugLog("tmcdebug", "MAP_MATCH_RESULT_INFO = null");
                        }
                        break;
                    case HANDLER_MCU_MODE_ACC_OFF:
                        DebugHelper.debugLog(TAG, "HANDLER_MCU_MODE_ACC_OFF");
                        // The broadcast is sent before the flag is set. A second ACC-off message
                        // already queued before this runs would broadcast again.
                        Intent intent = new Intent("mcu.mode.accoff");
                        sendBroadcast(intent);
                        mIsMcuOffAlreadyBroadCast = true;
                        break;
                }
                // The base Handler implementation does nothing, so this call only keeps the usual
                // override chain.
                super.handleMessage(msg);
            }
        };
    }

    private void initializeHandlerLoop() {
        // Removing the runnable before posting ensures only one copy of the loop is queued even if
        // this is called again.
        if (mHandlerLoop == null) {
            mHandlerLoop = new Handler();
        }
        mHandlerLoop.removeCallbacks(runnable);
        mHandlerLoop.post(runnable);
    }

    /**
     * True only when the engine, common-service and KKBOX proxies have all been created; any one
     * missing triggers a rebind.
     */
    private boolean isAidlConnecting() {

        if (NaviKingEngineApi.hasAidlCreated()
                && ITsCommonApi.hasAidlCreated()
                && IKKBOXPlaybackServiceApi.hasAidlCreated())
            return true;
        return false;
    }

    /*=====================================
     * TMC info
    ======================================*/
    private void collectTMCInfo() {

        // Reads the engine's current map-match result on each tick and hands it to the main
        // handler. When no upload thread instance is available, nothing is collected.
        UploadTMCThread thread = UploadTMCThread.getInstance(WidgetService.this);

        if (thread == null)
            return;

        try {
            // 從這裡撈出資料丟入給 Handler 並執行 startUploadTMCThread
            NaviKingA5i3DPlusEngineAidl aidl = NaviKingEngineApi.getAidl();
            MAP_MATCH_RESULT_INFO mapMatchResultInfo = new MAP_MATCH_RESULT_INFO();
            aidl.MM_GetResult(mapMatchResultInfo);
            // The freshly filled struct rides along as the message object; a new struct is
            // allocated every tick, so queued messages never share one.
            Message msg = mHandlerWidgetService.obtainMessage(HANDLER_COLLECT_TMC_INFO, mapMatchResultInfo);
            mHandlerWidgetService.sendMessage(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /* ======================================================================
     *
     * check MCU Mode
     *
     * =======================================================================*/

    private void checkMcuMode() {
        // Polls the MCU power state each tick. The VR helper sees every value, and modes 16, 0 and
        // 2 drive the ACC-off, ACC-on and G-sensor handling below. For example, the sequence 16,
        // 2, 0 sends one ACC-off broadcast and a G-sensor push, then clears both flags without an
        // ACC-on broadcast. The sequence 16, 0 sends ACC-off and then ACC-on-in-sleeping-mode.
        try {
            // checkMCU mode
            int mcuMode = ITsCommonApi.getAidl().GetMcuPowerState();

            // test Log print
            DebugHelper.debugLog("SystemVersionUpdateManager", "mcuMode:" + mcuMode);

            AutokingVrHelper.checkAccOffToCloseVr(this, mcuMode);
            // Mode 16 is the value this code treats as ACC off. The off message is queued only
            // while no off broadcast has been recorded.
            if (mcuMode == 16) {
                if (!mIsMcuOffAlreadyBroadCast) {
                    mHandlerWidgetService.sendEmptyMessage(HANDLER_MCU_MODE_ACC_OFF);
                }
            } else if (mcuMode == 0) {

                // Only a return to mode 0 that follows an ACC-off broadcast resets the two flags.
                // The ACC-on broadcast is suppressed when the wake came through mode 2.
                if (mIsMcuOffAlreadyBroadCast) {
                    if (!mIsWakeFromGsensor)
                        sendBroadcast(new Intent("com.tortafen.acc_on_in_sleeping_mode"));
                    mIsMcuOffAlreadyBroadCast = false;
                    mIsWakeFromGsensor = false;
                }

                // Reset gsensor push flag
                GSensorManager.getInstance(WidgetService.this).setGsensorSendPushAlreadyPushed(false);

            } else if (mcuMode == 2) { // check gsensor
                // Mode 2 requests a G-sensor push on every tick it persists. Marking the wake lets
                // the later return to mode 0 skip the ACC-on broadcast.
                GSensorManager.getInstance(WidgetService.this).sendGSensorPush();
                mIsWakeFromGsensor = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies element by element into a new array, so an empty id list leaves an empty array and
     * the redraw loop does nothing.
     */
    private void updateAppWidgetIds(int[] appWidgetIds) {
        sAppWidgetIds = new int[appWidgetIds.length];
        for (int i = 0; i < sAppWidgetIds.length; i++) {
            sAppWidgetIds[i] = appWidgetIds[i];
        }
    }

    /*=====================================
     * Main timer event
    ======================================*/
    private void updateWidget(Context context) {
        // Redraws only the last widget id returned by the manager. For ids {5, 9}, only 9 is
        // updated and the loop breaks there; with no placed widgets, nothing is drawn.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this,
                WidgetProvider.class));
        updateAppWidgetIds(appWidgetIds);
        int num = sAppWidgetIds.length;
        for (int i = 0; i < num; i++) {
            int appWidgetId = sAppWidgetIds[i];
            if (i == (num - 1)) {
                updateWidgetInfo(context, appWidgetManager, appWidgetId);
                break;
            }
        }
    }

    private void updateWidgetInfo(Context context, AppWidgetManager appWidgetManager,
                                  int appWidgetId) {
        // A new RemoteViews is built on every tick and then sent whole to the widget.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);

        // The card mode is chosen and stored first, so the changed flags set next and the card
        // section later both see this tick's choice.
        WidgetCardMode.setCardMode(getWidgetCardModeCurrent(context));
        // Marks card ids 1, 3, 7, 5, 6, 4 and 10 as changed so those cards redraw on every tick.
        // Cards 2, 8 and 9 are redrawn only when the mode id differs from the previous one.
        widgetCardModeNeedAlwaysbeRefreshed();

        updateEngineAidlObservable();
        updateWidgetButtons(context, updateViews);
        updateCarStripColor(context, updateViews);
        updateCarSpeedWidget(context, updateViews);
        updateWidgetCard(context, updateViews);

        // Pushes the assembled views to the one chosen widget id.
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    /**
     * Writes debug-level messages under the fixed tag "mylog".
     */
    private void log(String msg) {
        Log.d("mylog", msg);
    }

    /*=====================================
     * Update EngineAidlObservable
    ======================================*/
    private void updateEngineAidlObservable() {
        EngineAidlObservable.getInstance().update();
    }

    /*=====================================
     * Card modes refreshed on every update
    ======================================*/
    private void widgetCardModeNeedAlwaysbeRefreshed() {
        WidgetCardMode.getCardMode(1).setChanged(true);
        WidgetCardMode.getCardMode(3).setChanged(true);
        WidgetCardMode.getCardMode(7).setChanged(true);
        WidgetCardMode.getCardMode(5).setChanged(true);
        WidgetCardMode.getCardMode(6).setChanged(true);
        WidgetCardMode.getCardMode(4).setChanged(true);
        WidgetCardMode.getCardMode(10).setChanged(true);
    }

    /*=====================================
     * Widget Buttons
    ======================================*/
    private void updateWidgetButtons(Context context, final RemoteViews updateViews) {
        // Account modes -1 and 0 are treated as inactive throughout this service. Those modes grey
        // out and detach the four buttons, while any other value, for example 1, enables them.
        int mode = KingwayAccountSdk.getMode(context);
        if (mode == -1 || mode == 0) {
            updateWidgetButtonsDisabled(context, updateViews);
        } else {
            updateWidgetButtonsEnabled(context, updateViews);
        }
    }


    private void updateWidgetButtonsDisabled(Context context, final RemoteViews updateViews) {
        updateViews.setTextViewCompoundDrawables(R.id.textView_life, 0, R.drawable.home_icon_livedata_disable, 0, 0);
        updateViews.setTextViewCompoundDrawables(R.id.textView_market, 0, R.drawable.home_icon_market_disable, 0, 0);
        updateViews.setTextViewCompoundDrawables(R.id.textView_navi, 0, R.drawable.home_icon_navi_disable, 0, 0);
        updateViews.setTextViewCompoundDrawables(R.id.textView_member_service, 0, R.drawable.home_icon_member_disable, 0, 0);

        int fontColor = context.getResources().getColor(R.color.Gray);
        updateViews.setTextColor(R.id.textView_life, fontColor);
        updateViews.setTextColor(R.id.textView_market, fontColor);
        updateViews.setTextColor(R.id.textView_navi, fontColor);
        updateViews.setTextColor(R.id.textView_member_service, fontColor);

        // Passing null clears the click action, so the greyed buttons do nothing when tapped.
        updateViews.setOnClickPendingIntent(R.id.textView_life, null);
        updateViews.setOnClickPendingIntent(R.id.textView_market, null);
        updateViews.setOnClickPendingIntent(R.id.textView_navi, null);
        updateViews.setOnClickPendingIntent(R.id.textView_member_service, null);
    }

    private void updateWidgetButtonsEnabled(Context context, final RemoteViews updateViews) {
        updateViews.setTextViewCompoundDrawables(R.id.textView_life, 0, R.drawable.button_widget_life_selector, 0, 0);
        updateViews.setTextViewCompoundDrawables(R.id.textView_market, 0, R.drawable.button_widget_market_selector, 0, 0);
        updateViews.setTextViewCompoundDrawables(R.id.textView_navi, 0, R.drawable.button_widget_navi_selector, 0, 0);
        updateViews.setTextViewCompoundDrawables(R.id.textView_member_service, 0, R.drawable.button_widget_member_service_selector, 0, 0);

        int fontColor = context.getResources().getColor(R.color.White);
        updateViews.setTextColor(R.id.textView_life, fontColor); // life
        updateViews.setTextColor(R.id.textView_market, fontColor); // market
        updateViews.setTextColor(R.id.textView_navi, fontColor); // navi
        updateViews.setTextColor(R.id.textView_member_service, fontColor); // member service

        // Life, market and member buttons use WidgetHelper intents with codes 0, 2 and 3. The
        // navigation button launches an activity in another package and gets a click action only
        // when that intent could be built.
        updateViews.setOnClickPendingIntent(R.id.textView_life, WidgetHelper.getPendingIntent(context, 0));
        updateViews.setOnClickPendingIntent(R.id.textView_market, WidgetHelper.getPendingIntent(context, 2));

        PendingIntent pendingIntent = getPendingIntent(context, "com.tortafen.naviking3d", "com.tortafen.OpeningActivity");
        if (pendingIntent != null) {
            updateViews.setOnClickPendingIntent(R.id.textView_navi, pendingIntent);
        }
        updateViews.setOnClickPendingIntent(R.id.textView_member_service, WidgetHelper.getPendingIntent(context, 3));
    }

    /*=====================================
     * Car strip
    ======================================*/

    int mCarStripColorMode;
    /**
     * Strip colour states compared against mCarStripColorMode. They are instance fields, so the
     * mode starts at 0 and the first tick with a fix always draws blue or red.
     */
    int CAR_STRIP_COLOR_MODE_NO_FIX = 1;
    int CAR_STRIP_COLOR_MODE_BLUE = 2;
    int CAR_STRIP_COLOR_MODE_RED = 3;

    /**
     * The no-fix images are set on every call in that state. Red and blue are set only when the
     * mode changes; otherwise the method returns early without touching the stripe images.
     */
    private void updateCarStripColor(Context context, final RemoteViews updateViews) {
        EngineAidlObservable engine = EngineAidlObservable.getInstance();

        try {
            int mode = KingwayAccountSdk.getMode(context);

            // DEBUG_NOT_CHECK_GPS lets the strip ignore a missing GPS signal; the speed panel
            // below has no such bypass.
            if (mode == -1 || mode == 0 ||
                    engine == null || (!engine.hasGpsSignal() && !DebugHelper.DEBUG_NOT_CHECK_GPS)) {
                mCarStripColorMode = CAR_STRIP_COLOR_MODE_NO_FIX;
                updateViews.setImageViewResource(R.id.imageview_stripe_left, R.drawable.home_stripe_left_nofix);
                updateViews.setImageViewResource(R.id.imageview_stripe_right, R.drawable.home_stripe_right_nofix);
            } else {
                // Red needs both a speed camera and a DANGER status derived from the current speed
                // and the road limit. A camera at a safe speed, or speeding with no camera, gives
                // blue.
                EngineAidlObservable.SpeedStatus speedStatus = engine.getSpeedStatus(engine.getCurrentCarSpeed(), engine.getRoadSpeedLimit());

                if (engine.hasSpeedCamera() && speedStatus == EngineAidlObservable.SpeedStatus.DANGER) {
                    if (mCarStripColorMode == CAR_STRIP_COLOR_MODE_RED)
                        return;
                    mCarStripColorMode = CAR_STRIP_COLOR_MODE_RED;
                    updateViews.setImageViewResource(R.id.imageview_stripe_left, R.drawable.home_stripe_left_red);
                    updateViews.setImageViewResource(R.id.imageview_stripe_right, R.drawable.home_stripe_right_red);
                } else {
                    if (mCarStripColorMode == CAR_STRIP_COLOR_MODE_BLUE)
                        return;
                    mCarStripColorMode = CAR_STRIP_COLOR_MODE_BLUE;
                    updateViews.setImageViewResource(R.id.imageview_stripe_left, R.drawable.home_stripe_left_blue);
                    updateViews.setImageViewResource(R.id.imageview_stripe_right, R.drawable.home_stripe_right_blue);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*=====================================
     * Car speed widget
    ======================================*/
    private void updateCarSpeedWidget(Context context, final RemoteViews updateViews) {
        // The speed panel opens the navigation activity only in active account modes, and only
        // when the launch intent could be built.
        int mode = KingwayAccountSdk.getMode(context);
        if (mode != -1 && mode != 0) {
            PendingIntent pendingIntent = getPendingIntent(context, "com.tortafen.naviking3d", "com.tortafen.OpeningActivity");
            if (pendingIntent != null) {
                updateViews.setOnClickPendingIntent(R.id.car_speed_widget_layout_id, pendingIntent);
            }
        }

        EngineAidlObservable engine = EngineAidlObservable.getInstance();
        // Without an active account, engine or GPS signal, the panel shows the no-GPS icon, hides
        // the camera info and bottom data area, and shows the no-data text.
        if (mode == -1 || mode == 0 || engine == null || !engine.hasGpsSignal()) {
            CarSpeedWidget.setImageIconIfNotGetGPS(updateViews);

            // setSpeedCameraInfo Invisible
            updateViews.setViewVisibility(R.id.relativelayout_fixed_speed_camera, View.INVISIBLE);

            // show the "no data" text
            updateViews.setViewVisibility(R.id.textview_has_no_data, View.VISIBLE);

            updateViews.setImageViewResource(R.id.imageView_kmh, R.drawable.kmh_disable);

            updateViews.setViewVisibility(R.id.framelayout_bottom_has_data, View.GONE);

            // The no-data text is grey for inactive account modes and white when only the GPS fix
            // is missing.
            if (mode == -1 || mode == 0) {
                updateViews.setTextColor(R.id.textview_has_no_data, context.getResources().getColor(R.color.gray50));
            } else {
                updateViews.setTextColor(R.id.textview_has_no_data, context.getResources().getColor(R.color.white));
            }

            try {
                // The no-data message distinguishes a missing map directory from a missing GPS
                // fix. If the engine call fails remotely, the no-GPS message is shown.
                if (NaviKingEngineApi.getAidlWithoutCheckMapDirExist().isMapDirExist()) {
                    updateViews.setTextViewText(R.id.textview_has_no_data, context.getString(R.string.hud_car_speed_no_gps));
                } else {
                    updateViews.setTextViewText(R.id.textview_has_no_data, context.getString(R.string.hud_car_speed_no_map));
                }
            } catch (RemoteException e) {
                updateViews.setTextViewText(R.id.textview_has_no_data, context.getString(R.string.hud_car_speed_no_gps));
            }

        } else {
            try {
                // With a fix, CarSpeedInfoWidget fills the panel from the engine; null or remote
                // failures are printed and the panel keeps whatever was already set.
                CarSpeedInfoWidget.update(context, updateViews, engine);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /* ====================================================================
     *
     *  Widget Card Mode
     *
     * ==================================================================== */

    private WidgetCardMode.ModeObserver getWidgetCardModeCurrent(Context context) {
        // Priority order: the offline card for inactive accounts, then the speed camera (which
        // also needs GPS), then route guidance. Next come media cards from the work mode, and
        // finally tips or weather. For example, account mode 1, no camera, no route and work mode
        // 1 give RADIO; work mode 3 matches nothing and falls back to TIPS or WEATHER.
        WidgetCardMode.ModeObserver cardMode = null;
        int mode = KingwayAccountSdk.getMode(context);
        if (mode == -1 || mode == 0) {
            cardMode = WidgetCardMode.ModeObserver.OFFLINE;
            return cardMode;
        }

        EngineAidlObservable engine = EngineAidlObservable.getInstance();
        try {
            if (engine != null) {
                if (engine.hasSpeedCamera() && engine.hasGpsSignal()) {
                    cardMode = WidgetCardMode.ModeObserver.SPEED_CAMERA;
                } else if (engine.isRouteGuideGroupRunning()) {
                    cardMode = WidgetCardMode.ModeObserver.NAVI_ROUTE;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (cardMode != null) {
            return cardMode;
        }

        try {
            // KKBOX needs work mode 0 plus a created KKBOX proxy, a non-zero login status and a
            // non-zero track duration. Each condition is a separate remote call, and the work mode
            // is re-read in every branch. A failure in any call leaves the mode null, which leads
            // to the fallback.
            if (ITsCommonApi.getAidl().nGetWorkMode() == 0 &&
                    IKKBOXPlaybackServiceApi.hasAidlCreated() && IKKBOXPlaybackServiceApi.getAidl().checkLoginStatus() != 0 &&
                    IKKBOXPlaybackServiceApi.getAidl().getCurrentDuration() != 0) {
                cardMode = WidgetCardMode.ModeObserver.KKBOX;
            } else if (ITsCommonApi.getAidl().nGetWorkMode() == 1) {
                cardMode = WidgetCardMode.ModeObserver.RADIO;
            } else if (ITsCommonApi.getAidl().nGetWorkMode() == 4) {
                cardMode = WidgetCardMode.ModeObserver.MUSIC;
            } else if (ITsCommonApi.getAidl().nGetWorkMode() == 5) {
                cardMode = WidgetCardMode.ModeObserver.BLUETOOTH;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (cardMode == null) {
            // Tips take precedence over weather when TipsManager says tips should be shown.
            if (TipsManager.isShowTips()) {
                cardMode = WidgetCardMode.ModeObserver.TIPS;
            } else {
                cardMode = WidgetCardMode.ModeObserver.WEATHER;
            }
        }

        return cardMode;
    }

    private void updateWidgetCard(Context context, final RemoteViews updateViews) {

        // The previous and current modes are kept by WidgetCardMode after setCardMode ran earlier
        // in this redraw.
        WidgetCardMode.ModeObserver cardMode_previous = WidgetCardMode.getCardModePrevious();
        WidgetCardMode.ModeObserver cardMode_current = WidgetCardMode.getCardModeCurrent();

        // Redraws when the mode id changed or the current mode was flagged. All ten card
        // containers are hidden first, so exactly the one chosen below is made visible.
        if (cardMode_previous.getModeId() != cardMode_current.getModeId() || cardMode_current.hasChanged()) {

            updateViews.setViewVisibility(R.id.logo_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.offline_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.speed_camera_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.navi_route_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.music_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.broadcast_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.bluetooth_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.aux_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.weather_widget_layout_id, View.GONE);
            updateViews.setViewVisibility(R.id.tips_widget_layout_id, View.GONE);

            int widgetCardMode = WidgetCardMode.getCardModeCurrent().getModeId();
            switch (widgetCardMode) {
                case 1: // offline
                    updateOfflineWidget(context, updateViews);
                    break;
                case 2: // weather
                    // A web fetch is started only while the flag is true. Drawing any other card
                    // sets it back to true, so re-entering weather can fetch again.
                    if (isGetWeatherInfoFromServer)
                        WidgetHelper.updateWeatherInfoByWeb(WidgetService.this);
                    updateWeatherWidget(context, updateViews);
                    break;
                case 3: // speed camera
                    updateSpeedCameraWidget(context, updateViews);
                    break;
                case 4: // navi route
                    updateRouteWidget(context, updateViews);
                    break;
                case 5: // music
                    updateMusicWidget(context, updateViews);
                    break;
                case 6: // radio
                    updateBroadCast(context, updateViews);
                    break;
                case 7: // bluetooth
                    updateBluetooth(context, updateViews);
                    break;
                case 8: // aux
                    updateAux(context, updateViews);
                    break;
                case 9: // tips
                    updateTips(context, updateViews);
                    break;
                case 10: // kkbox
                    updateKKBOXInfo(context, updateViews);
                    break;
                default:
                    break;
            }

            // Any card other than weather re-arms the weather web fetch for the next time weather
            // is chosen.
            if (WidgetCardMode.getCardModeCurrent().getModeId() != 2)
                setGetWeatherInfoFromServer(true);

            // Clearing the flag stops unflagged modes from redrawing on the next tick unless the
            // mode id changes.
            WidgetCardMode.getCardModeCurrent().clearChanged();
            DebugHelper.debugLog(TAG, "update widgetCard:" + WidgetCardMode.getCardModeCurrent().getModeId());
        }
    }

    /**
     * Shows the tips container with the text TipsManager returns as today's tip.
     */
    private void updateTips(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.tips_widget_layout_id, View.VISIBLE);
        updateViews.setTextViewText(R.id.textView_tips_content, TipsManager.getTodaysTip());
    }

    /**
     * Last album-art bitmap for the KKBOX card. It is replaced by a download thread and otherwise
     * reset to the default icon when playback completes.
     */
    Bitmap mTempBitmap;

    /**
     * Reuses the music container with the KKBOX badge. The click launches the KKBOX package's own
     * launch intent, since an empty activity name leaves the component unchanged.
     */
    private void updateKKBOXInfo(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.music_widget_layout_id, View.VISIBLE);
        updateViews.setOnClickPendingIntent(R.id.music_widget_layout_id, getPendingIntent(context, "com.skysoft.kkbox.android", ""));
        try {
            Resources resources = getResources();
            Bitmap icon = ((BitmapDrawable) resources.getDrawable(R.drawable.icon_kkbox)).getBitmap();

            updateViews.setViewVisibility(R.id.music_widget_3rd_party_icon, View.VISIBLE);
            updateViews.setImageViewBitmap(R.id.music_widget_3rd_party_icon, icon);

            // After playback completes, the art is reset to the default icon and the URL memory is
            // cleared so the next URL downloads again. The position is re-read and the timer
            // returns to -1.
            if (mKKBOXPlayBackCompleted) {
                mTempBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.music_default_icon_small)).getBitmap();
                tempUrl = "";
                mCurtime = IKKBOXPlaybackServiceApi.getAidl().getCurrentPosition();
                mKKBOXTimerCount = -1;
                mKKBOXPlayBackCompleted = false;
            }

            final String url = IKKBOXPlaybackServiceApi.getAidl().getAlbumPhotoURL();

            if (mTempBitmap != null) {
                updateViews.setImageViewBitmap(R.id.music_widget_icon, mTempBitmap);
            }

            // A new album URL shows the default icon at once, downloads the picture on a separate
            // thread into mTempBitmap, and remembers the URL. Later ticks show the downloaded
            // bitmap.
            if (!tempUrl.equals(url)) {
                updateViews.setImageViewBitmap(R.id.music_widget_icon, ((BitmapDrawable) resources.getDrawable(R.drawable.music_default_icon_small)).getBitmap());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mTempBitmap = Utility.getUrlPic(url, updateViews);
                    }
                }).start();

                tempUrl = url;
            }

            long durationTime = IKKBOXPlaybackServiceApi.getAidl().getCurrentDuration();

            // Player status 1 is the playing case. The real position is read once every six ticks,
            // and the five ticks in between each add 1000 ms. For example, a read of 42000 is
            // followed by 43000 through 47000, then a fresh read. In any other status the position
            // is re-read once and then held.
            if (IKKBOXPlaybackServiceApi.getAidl().getPlayerStatus() == 1) {
                if (mKKBOXTimerCount == -1) {
                    mCurtime = IKKBOXPlaybackServiceApi.getAidl().getCurrentPosition();
                    mKKBOXTimerCount++;
                } else if (mKKBOXTimerCount < 5) {
                    mKKBOXTimerCount++;
                    mCurtime += 1000;
                } else {
                    mKKBOXTimerCount = 0;
                    mCurtime = IKKBOXPlaybackServiceApi.getAidl().getCurrentPosition();
                }
            } else {
                if (mKKBOXTimerCount != -1) {
                    mKKBOXTimerCount = -1;
                    mCurtime = IKKBOXPlaybackServiceApi.getAidl().getCurrentPosition();
                }
            }

            String totalTimeStr = Utility.convertMillisecondsToMmSs(durationTime);
            String curTimeStr = Utility.convertMillisecondsToMmSs(mCurtime);

            // Both values are milliseconds narrowed to int for the progress bar; the labels use
            // the same values formatted as mm:ss.
            updateViews.setProgressBar(R.id.music_widget_progressbar, (int) durationTime, (int) mCurtime, false);
            updateViews.setTextViewText(R.id.music_widget_curtime, curTimeStr);
            updateViews.setTextViewText(R.id.music_widget_totaltime, totalTimeStr);

            int repeatMode = IKKBOXPlaybackServiceApi.getAidl().getRepeatMode();
            // Repeat modes 0, 1 and 2 select the off, all and one icons; any other value leaves
            // the image unset on this RemoteViews.
            switch (repeatMode) {
                case 0:
                    updateViews.setImageViewResource(R.id.music_loop_status_img, R.drawable.player_icon_repeat_off);
                    break;
                case 1:
                    updateViews.setImageViewResource(R.id.music_loop_status_img, R.drawable.player_icon_repeat_all);
                    break;
                case 2:
                    updateViews.setImageViewResource(R.id.music_loop_status_img, R.drawable.player_icon_repeat_1);
                    break;
            }

            if (IKKBOXPlaybackServiceApi.getAidl().getShuffleMode()) {
                updateViews.setImageViewResource(R.id.music_random_status_img, R.drawable.player_icon_random_on);
            } else {
                updateViews.setImageViewResource(R.id.music_random_status_img, R.drawable.player_icon_random_off);
            }

            String title = IKKBOXPlaybackServiceApi.getAidl().getTrackName();
            String artist = IKKBOXPlaybackServiceApi.getAidl().getArtistName();

            // Empty track or artist names are shown as "UnKnown".
            if (title.isEmpty()) {
                title = "UnKnown";
            }
            if (artist.isEmpty()) {
                artist = "UnKnown";
            }

            updateViews.setTextViewText(R.id.music_widget_title, title);
            updateViews.setTextViewText(R.id.music_widget_artist, artist);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * URL of the last album picture requested. It starts empty, so the first non-empty URL starts
     * a download.
     */
    String tempUrl = "";

    /**
     * The register button sends an immutable broadcast with the action "com.tortafen.register".
     */
    private void updateOfflineWidget(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.offline_widget_layout_id, View.VISIBLE);
        PendingIntent pendingRegisterIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.tortafen.register"), PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.button_register, pendingRegisterIntent);
    }

    private void updateAux(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.aux_widget_layout_id, View.VISIBLE);
        // Clicking the aux card sends the change-card broadcast with mode value 8.
        updateViews.setOnClickPendingIntent(R.id.aux_widget_layout_id, getPendingSelfIntent(context, 8));
    }

    /**
     * The Bluetooth card always uses the second info layer and hides the first. Song name and ID3
     * artist fill the text, with a fixed not-connected message when no device is connected and
     * "UnKnown" for empty fields.
     */
    private void updateBluetooth(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.bluetooth_widget_layout_id, View.VISIBLE);
        // update click event
        updateViews.setOnClickPendingIntent(R.id.bluetooth_widget_layout_id, getPendingSelfIntent(context, 5));

        updateViews.setViewVisibility(R.id.bluetooth_widget_info_layer_layout2, View.VISIBLE);
        updateViews.setViewVisibility(R.id.bluetooth_widget_info_layer_layout1, View.GONE);

        try {
            // Album and title are fetched, but their return values are not used; only the artist
            // and song name below reach the views.
            ITsCommonApi.getAidl().GetId3Album();
            ITsCommonApi.getAidl().GetId3Title();
            String ID3_Artist = ITsCommonApi.getAidl().GetId3Artist();
            String song = ITsCommonApi.getAidl().GetSongName();

            updateViews.setTextViewText(R.id.bluetooth_widget_title, song);
            updateViews.setTextViewText(R.id.bluetooth_widget_artist, ID3_Artist);

            if (ITsCommonApi.getAidl().BtIsConnect() == false) {
                updateViews.setTextViewText(R.id.bluetooth_widget_title, "尚未連接藍牙裝置");
                updateViews.setTextViewText(R.id.bluetooth_widget_artist, "");
            } else {
                if (song.equals(""))
                    updateViews.setTextViewText(R.id.bluetooth_widget_title, "UnKnown");
                if (ID3_Artist.equals(""))
                    updateViews.setTextViewText(R.id.bluetooth_widget_artist, "UnKnown");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The band string goes into the frequency view, and the frequency number is drawn at a fixed
     * 100 px. "ST" appears only when the stereo switch is on and the station reports stereo.
     */
    private void updateBroadCast(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.broadcast_widget_layout_id, View.VISIBLE);
        updateViews.setOnClickPendingIntent(R.id.broadcast_widget_layout_id, getPendingSelfIntent(context, 1));
        try {
            String band = ITsCommonApi.getAidl().GetBand();
            String freq = ITsCommonApi.getAidl().GetFreq();
            updateViews.setTextViewText(R.id.radio_widget_frequency, band);
            updateViews.setTextViewTextSize(R.id.radio_widget_frequency_number, TypedValue.COMPLEX_UNIT_PX, 100);
            updateViews.setTextViewText(R.id.radio_widget_frequency_number, freq);

            boolean isStation = ITsCommonApi.getAidl().GetRadioSTState();
            boolean enableST = ITsCommonApi.getAidl().GetRadioSTSwitch();

            if (enableST && isStation) {
                updateViews.setTextViewText(R.id.radio_widget_st, "ST");
            } else {
                updateViews.setTextViewText(R.id.radio_widget_st, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a count of seconds as mm:ss with zero padding built by string concatenation. For
     * example, 125 gives m = 2 and s = 5, hence "02:05", and 754 gives "12:34".
     */
    private String getTime(int time) {
        int m = time / 60;
        int s = time % 60;
        String minutes = String.valueOf(m);
        String seconds = String.valueOf(s);
        if (m < 0)
            m = 0;
        if (m < 10)
            minutes = 0 + minutes;
        if (s < 0)
            s = 0;
        if (s < 10)
            seconds = 0 + seconds;
        return minutes + ":" + seconds;
    }

    /**
     * A total time of 0 or less shows the no-media text with zeroed times and default icons.
     * Otherwise progress and times come from GetCurTime and GetTotalTime, and the loop and shuffle
     * icons come from the common service's repeat and shuffle values.
     */
    private void updateMusicWidget(Context context, final RemoteViews updateViews) {
        updateViews.setViewVisibility(R.id.music_widget_layout_id, View.VISIBLE);
        updateViews.setOnClickPendingIntent(R.id.music_widget_layout_id, getPendingSelfIntent(context, 4));
        try {
            updateViews.setViewVisibility(R.id.music_widget_3rd_party_icon, View.GONE);

            updateViews.setImageViewBitmap(R.id.music_widget_icon, ((BitmapDrawable) getResources().getDrawable(R.drawable.music_default_icon_small)).getBitmap());

            int total = ITsCommonApi.getAidl().GetTotalTime();
            if (total <= 0) {
                updateViews.setTextViewText(R.id.music_widget_title, "無媒體檔案");
                updateViews.setTextViewText(R.id.music_widget_artist, "");
                updateViews.setProgressBar(R.id.music_widget_progressbar, total, 0, false);
                updateViews.setTextViewText(R.id.music_widget_curtime, Utility.convertMillisecondsToMmSs(0));
                updateViews.setTextViewText(R.id.music_widget_totaltime, Utility.convertMillisecondsToMmSs(0));

                updateViews.setImageViewResource(R.id.music_random_status_img, R.drawable.player_icon_random_off);
                updateViews.setImageViewResource(R.id.music_loop_status_img, R.drawable.player_icon_repeat_all);
            } else {
                int current = ITsCommonApi.getAidl().GetCurTime();
                updateViews.setProgressBar(R.id.music_widget_progressbar, total, current, false);
                updateViews.setTextViewText(R.id.music_widget_curtime, Utility.convertMillisecondsToMmSs(current));
                updateViews.setTextViewText(R.id.music_widget_totaltime, Utility.convertMillisecondsToMmSs(total));
                boolean isLoopOn = (ITsCommonApi.getAidl().getRepeatMode() == 1);
                boolean isRandomOn = (ITsCommonApi.getAidl().getShuffleMode() == 1);
                if (isLoopOn) {
                    updateViews.setImageViewResource(R.id.music_loop_status_img, R.drawable.player_icon_repeat_1);
                } else {
                    updateViews.setImageViewResource(R.id.music_loop_status_img, R.drawable.player_icon_repeat_all);
                }
                if (isRandomOn) {
                    updateViews.setImageViewResource(R.id.music_random_status_img, R.drawable.player_icon_random_on);
                } else {
                    updateViews.setImageViewResource(R.id.music_random_status_img, R.drawable.player_icon_random_off);
                }

                String ID3_Album = ITsCommonApi.getAidl().GetId3Album();
                String ID3_Title = ITsCommonApi.getAidl().GetId3Title();
                String ID3_Artist = ITsCommonApi.getAidl().GetId3Artist();
                String Title = ITsCommonApi.getAidl().GetSongName();

                // When all four text fields are null, the no-media text is shown and
                // EnterActivity(0) is requested on the common service.
                if (ID3_Title == null && ID3_Album == null && ID3_Artist == null && Title == null) {
                    updateViews.setTextViewText(R.id.music_widget_title, "無媒體檔案");
                    updateViews.setTextViewText(R.id.music_widget_artist, "");
                    ITsCommonApi.getAidl().EnterActivity(0);
                } else {
                    boolean isTitleEmpty = (ID3_Title == null || ID3_Title.equals("")) ? true : false;
                    boolean isAlbumEmpty = (ID3_Album == null || ID3_Album.equals("")) ? true : false;
                    boolean isArtistEmpty = (ID3_Artist == null || ID3_Artist.equals("")) ? true : false;
                    boolean isSongNameEmpty = (Title == null || Title.equals("")) ? true : false;
                    // With all ID3 fields empty, the song name becomes the title and the ID3
                    // artist, possibly empty, becomes the artist. If the song name is empty too,
                    // every field becomes "UnKnown". For example, an empty ID3 set with song
                    // "track.mp3" gives title "track.mp3" and an empty artist.
                    if (isTitleEmpty && isAlbumEmpty && isArtistEmpty) {
                        if (isSongNameEmpty) {
                            ID3_Title = ID3_Artist = Title = "UnKnown";
                        }
                        updateViews.setTextViewText(R.id.music_widget_title, Title);
                        updateViews.setTextViewText(R.id.music_widget_artist, ID3_Artist);
                    } else {
                        updateViews.setTextViewText(R.id.music_widget_title, ID3_Title);
                        updateViews.setTextViewText(R.id.music_widget_artist, ID3_Artist);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The weather card opens WidgetHelper's code 4 intent when clicked. Its data comes from the
     * cached JSON weather result stored under the combined preference key.
     */
    private void updateWeatherWidget(Context context, final RemoteViews updateViews) {
        updateViews.setOnClickPendingIntent(R.id.weather_widget_layout_id,
                WidgetHelper.getPendingIntent(context, 4));

        WeatherResult result = SettingsManager.getCachedJsonResult(context,
                SettingsManager.getCombinedPrefKey("LastWeatherResult"), WeatherResult.class);

        // With no cached weather result, or no hour entries, the logo card is shown instead of
        // the weather card.
        if (result != null && result.getHourList() != null && !result.getHourList().isEmpty()) {
            updateViews.setViewVisibility(R.id.weather_widget_layout_id, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.logo_widget_layout_id, View.VISIBLE);
            return;
        }

        List<WeatherHourItem> hourList = result.getHourList();
        // The first hour entry drives the card. The hour list is known to be non-empty here.
        WeatherHourItem tempWeather = hourList.get(0);

        // Default hour when the first entry's hour string is missing or not a number. The hour and
        // the result's state id pick the icon.
        int hour = 12;

        try {
            hour = Integer.valueOf(tempWeather.getHour());
        } catch (Exception e) {
        }

        // A null field anywhere in the cached result is printed, leaving the views already set on
        // this RemoteViews in place.
        try {
            int id = WidgetHelper.getWeatherIcon
                    (WidgetService.this, result.getWeatherStatesId(), hour);

            String temperature = tempWeather.getAverageTempEndsWithDegreeUnit();
            String minimumTemperature = tempWeather.getMinTempEndsWithDegreeUnit();
            String maximumTemperature = tempWeather.getMaxTempEndsWithDegreeUnit();
            String rainRate = tempWeather.getRainRateEndsWithPercentUnit();
            String weatherState = tempWeather.getState();

            updateViews.setImageViewResource(R.id.imageview_weather_big_icon, id);
            updateViews.setTextViewText(R.id.textview_weather_temperature, temperature);
            updateViews.setTextViewText(R.id.textview_weather_maximum_temperature, maximumTemperature);
            updateViews.setTextViewText(R.id.textview_weather_minimum_temperature, minimumTemperature);
            updateViews.setTextViewText(R.id.textview_weather_rain_rate, rainRate);
            updateViews.setTextViewText(R.id.textview_weather_state, weatherState);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an engine instance the card container stays hidden, because updateWidgetCard hid
     * every container before calling this.
     */
    private void updateSpeedCameraWidget(Context context, final RemoteViews updateViews) {
        EngineAidlObservable engine = EngineAidlObservable.getInstance();
        if (engine == null) {
            return;
        }

        updateViews.setViewVisibility(R.id.speed_camera_widget_layout_id, View.VISIBLE);
        try {
            SpeedCameraWidget.update(context, updateViews, engine);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The click action is set before the engine check, so it is attached even when the route
     * container stays hidden.
     */
    private void updateRouteWidget(Context context, final RemoteViews updateViews) {
        // update click event
        PendingIntent pendingIntent = getPendingIntent(context, "com.tortafen.naviking3d", "com.tortafen.OpeningActivity");
        if (pendingIntent != null) {
            updateViews.setOnClickPendingIntent(R.id.navi_route_widget_layout_id, pendingIntent);
        }

        EngineAidlObservable engine = EngineAidlObservable.getInstance();
        if (engine == null) {
            return;
        }

        updateViews.setViewVisibility(R.id.navi_route_widget_layout_id, View.VISIBLE);
        try {
            RouteWidget.update(context, updateViews, engine);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the common service to enter the given mode; any failure, including a missing proxy, is
     * only printed.
     */
    public static void openMode(int mode) {
        try {
            DebugHelper.debugLog(TAG, "openMode");
            ITsCommonApi.getAidl().EnterMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the package's launch intent and, when both names are non-empty, retargets it to
     * the named activity. Any exception along the way returns null, and every caller then leaves
     * the click action unset.
     */
    private PendingIntent getPendingIntent(Context context, String packageName, String activityName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (UtilityApi.checkStringNotEmpty(packageName) && UtilityApi.checkStringNotEmpty(activityName)) {
                ComponentName componentName = new ComponentName(packageName, activityName);
                intent.setComponent(componentName);
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            return pendingIntent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a broadcast carrying the requested mode as the "mode" extra. Every call uses the same
     * action and request code 0, so Android hands back one shared PendingIntent whose extras
     * FLAG_UPDATE_CURRENT replaces with the latest mode.
     */
    private PendingIntent getPendingSelfIntent(Context context, int mode) {
        Intent intent = new Intent("com.tortafen.changewidgetcard");
        intent.putExtra("mode", mode);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Asks the common service to open the page for the given mode; failures are only printed.
     */
    public static void openModePage(int mode) {
        try {
            DebugHelper.debugLog(TAG, "openModePage");
            ITsCommonApi.getAidl().EnterActivity(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the loop and nulls its handler so a later onStartCommand re-initialises everything. It
     * then broadcasts "com.tortafen.initwidget".
     */
    @Override
    public void onDestroy() {
        com.tortafen.account.utility.DebugHelper.crashlyticsLog("WidgetService, onDestroy");
        super.onDestroy();
        if (mHandlerLoop != null) {
            mHandlerLoop.removeCallbacks(runnable);
        }
        mHandlerLoop = null;
        sendBroadcast(new Intent("com.tortafen.initwidget"));
    }
}
