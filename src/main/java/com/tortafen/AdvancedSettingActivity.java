/*
 * Builds a settings screen for the car unit: voice-control mode, voice wake-up sensitivity,
 * G-sensor vibration sensitivity, the standby-time switch, reboot, factory reset and an about
 * page. Each row is a shared layout whose title, content and hint views are filled in by one setup
 * method called from setupViews. Values are read and written through system broadcasts.
 * GsensorValueReceiver, registered in onCreate and unregistered in onDestroy, takes the replies
 * and updates the seek bars. The G-sensor row shares several fields between its seek-bar listener,
 * its password dialog and the receiver, so that a write can be checked by reading the value back
 * and, if needed, sent again.
 */
package com.tortafen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.tortafen.account.utility.DialogAgent;
import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.about.ui.AboutAutoKingActivity;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.utility.DebugHelper;

import org.json.JSONObject;

public class AdvancedSettingActivity extends Activity {
    private static final String TAG = "AdvancedSettingActivity";

    /**
     * Broadcast action that setSystembarTitle sends so that the status bar shows this screen's
     * title.
     */
    public static final String ACTION_SET_TITLE = "android.intent.action.SET_STATUSBAR_TITLE";

    /**
     * Label beside the wake-up seek bar; setVoiceRecogWakeupValueItem hides it, but the receiver
     * still writes to it.
     */
    TextView mVrWakeupTextView;

    SeekBar mVrWakeupSeekBar;
    SeekBar mGsensorSeekBar;

    /**
     * Last raw G-sensor value received, in device units, not seek-bar units.
     */
    int mGensorValue = 0;
    /**
     * Seek-bar position taken from the last plain G-sensor reading; a failed password check puts
     * the bar back to this position.
     */
    int mTempSeekBarPreValue = 0;
    /**
     * Seek-bar position recorded on the last release of the G-sensor bar; it is what gets written
     * and what the read-back check compares against.
     */
    int mTempSeekbarTouchValue = 0;
    /**
     * When true, the receiver treats the next G-sensor reply as a check of a write, not as a value
     * to show.
     */
    boolean mGsensorDoubleCheck = false;

    GsensorValueReceiver mGsensorValueReceiver;

    private void log(String msg) {
        Log.d("mylog", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DebugHelper.debugLog(TAG, "onCreate");
        setContentView(R.layout.activity_advanced_setting);

        // Registered before setupViews, so that replies to the wake-up request sent during setup
        // have a receiver.
        registerBroadcast();

        setupViews();
    }

    private void registerBroadcast() {
        mGsensorValueReceiver = new GsensorValueReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_local_send_state");
        intentFilter.addAction("com.autoking.RESPONSE_WAKEUP_VALUE");
        registerReceiver(mGsensorValueReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the G-sensor value every time the screen becomes visible; the reply arrives in
        // GsensorValueReceiver, which moves the seek bar.
        sendGetGsensorValueCmd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugHelper.debugLog(TAG, "onResume");
        // Sent on every resume so that the status bar title is set again after another screen has
        // changed it.
        setSystembarTitle(1, getTitle().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; each created instance registers exactly one
        // receiver.
        unregisterReceiver(mGsensorValueReceiver);
    }

    protected void setupViews() {
        setVoiceRecogItem();
        setVoiceRecogWakeupValueItem();
        setGsensorValueItem();
        setRebootItem(this);
        setSystemRestoreItem(this);
        setAboutAutokingitem(this);
        setAccOffWaitingTime();

    }


    /**
     * Makes the wallpaper row open a chooser for the wallpaper-setting intent; setupViews does not
     * call it.
     */
    public void setWalpaper() {
        View view = findViewById(R.id.set_wallpaper_item);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.advanced_setting_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), "");
                startActivity(intent);
            }
        });

        TextView title = (TextView) view.findViewById(R.id.advanced_setting_title);
        title.setText("桌布設定");

    }

    /**
     * The reboot row asks for confirmation in a dialog and reboots through a shell command only
     * when the positive button is pressed.
     */
    private void setRebootItem(final Activity activity) {
        View view = findViewById(R.id.reboot_item);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.advanced_setting_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);

                dialog.setTitle("重新開機");
                dialog.setMessage("確定要重新啟動車機？");

                dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here; the reboot command follows directly.
                        UtilityApi.adbshell("reboot");
                    }
                });

                dialog.show();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.advanced_setting_title);
        title.setText("重新開機");


    }

    private void setAboutAutokingitem(final Activity activity) {
        View view = findViewById(R.id.about_autoking_item);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.advanced_setting_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, AboutAutoKingActivity.class);
                startActivity(intent);
            }
        });

        TextView title = (TextView) view.findViewById(R.id.advanced_setting_title);
        title.setText("關於樂客車聯網");
    }

    /**
     * The factory-reset row takes one of two paths depending on the account login state; the hint
     * text warns that all data is erased.
     */
    private void setSystemRestoreItem(final Activity activity) {
        View view = findViewById(R.id.system_restore_item);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.advanced_setting_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logs an analytics click event before either branch runs, so every tap is
                // counted, whether or not a reset follows.
                BaseGoogleAnalytics.setGaClickEvent(activity, R.string.ga_category_car_profile, R.string.ga_action_car_profile_restore_factory_settings);

                // Logged-out units only need a yes/no confirmation before the reset broadcast.
                if (KingwayAccountSdk.isLogined(activity) == false) {
                    final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);


                    dialog.setTitle(R.string.account_system_restore);
                    dialog.setMessage("確定要重設為原廠設定？");

                    dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItsBroadcastApi.factoryReset(activity);
                        }
                    });

                    dialog.show();

                } else {

                    // Logged-in units must pass a password check first; on success the traffic
                    // data is uploaded and the hardware unbound, and a failure does nothing.
                    BaseCustomDialog checkPasswordDialog = com.tortafen.autoking.common.utility.DialogAgent.getCheckPasswordDialog(activity, new DialogAgent.Callback() {
                        @Override
                        public void onSucceed() {

                            factoryResetAfterNetworkTrafficUploaded(activity);

                        }

                        @Override
                        public void onFailed() {

                        }
                    });

                    checkPasswordDialog.show();
                }


            }
        });

        TextView title = (TextView) view.findViewById(R.id.advanced_setting_title);
        title.setText(R.string.account_system_restore);

        TextView hint = (TextView) view.findViewById(R.id.textView_hint);
        hint.setVisibility(View.VISIBLE);
        hint.setText("若當車輛有轉讓需求時，建議您執行此功能。車機恢復為原廠預設將會清除所有資料，包含紀錄的個人資料、檔案與已下載的應用程式。");
    }

    /**
     * Sets up the standby-time row, which holds one boolean setting; changing it reboots the unit.
     */
    protected void setAccOffWaitingTime() {
        View view = findViewById(R.id.acc_off_waiting_time_item);
        // The row is hidden, and no listener is attached, when the main UI package's version says
        // it is not supported.
        if (!isNeedShowAccOffWaitingTimeItem()) {
            view.setVisibility(View.GONE);
            return;
        }
        // Index 0 means on and index 1 means off; onTextChange and the default text both depend on
        // this order.
        final String[] list = {"開", "關"};

        LinearLayout linearLayout = view.findViewById(R.id.advanced_setting_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListCustomDialog dialog = new ListCustomDialog(AdvancedSettingActivity.this, list);

                dialog.setCallback(new ListCustomDialog.AlertDialogCallback() {

                    @Override
                    public void onTextChange(String text, int which) {
                        // The dialog's item index becomes the boolean, so picking "開" (index 0)
                        // gives true and "關" gives false.
                        boolean enable = (which == 0) ? true : false;
                        boolean isSettingSame = (enable == SettingsManager.getAccOffWaitingTime(AdvancedSettingActivity.this));
                        // Choosing the value already stored only shows a toast; nothing is saved
                        // and nothing reboots.
                        if(isSettingSame){
                            String toastMsg = (enable) ? "已設定待機時間為開" : "已設定待機時間為關";
                            Toast.makeText(AdvancedSettingActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                        }else{
                            // Saves the setting and updates the row text, then reboots after 2000
                            // ms so the warning toast can be seen first.
                            SettingsManager.setAccOffWaitingTime(AdvancedSettingActivity.this, enable);
                            TextView content = (TextView) view.findViewById(R.id.advanced_setting_content);
                            content.setText(text);
                            Toast.makeText(AdvancedSettingActivity.this, "系統即將重新啟動", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UtilityApi.adbshell("reboot");
                                }
                            }, 2000);
                        }

                    }
                });

                dialog.show();

            }
        });
        TextView title = view.findViewById(R.id.advanced_setting_title);
        title.setText("待機時間");

        // Shows list[0] when the stored flag is true and list[1] otherwise.
        String defaultValue = SettingsManager.getAccOffWaitingTime(AdvancedSettingActivity.this) ? list[0] : list[1];
        TextView content = (TextView) view.findViewById(R.id.advanced_setting_content);
        content.setText(defaultValue);

        TextView hint = (TextView) view.findViewById(R.id.textView_hint);
        hint.setVisibility(View.VISIBLE);
        hint.setText("開啟待機時間設定會在車輛熄火後延長10分鐘關機；重新設定後，系統將會重新啟動。");
    }

    /**
     * Decides by the version name of the package com.ts.MainUI: the row is shown for any version
     * other than exactly "1.0".
     */
    private boolean isNeedShowAccOffWaitingTimeItem() {
        try {
            String versionName = getPackageManager().getPackageInfo("com.ts.MainUI", 0).versionName;
            return !versionName.equals("1.0");

        } catch (PackageManager.NameNotFoundException e) {
            com.tortafen.account.utility.DebugHelper.crashlyticsLogException(e);
            return false;
        }
    }

    /**
     * The voice-control row stores the position picked in its list dialog as the VR mode, so list
     * order must match the mode numbers.
     */
    protected void setVoiceRecogItem() {
        View view = findViewById(R.id.voice_recog_item);
        // Positions 0 to 4 are the mode values saved by setAutokingVRMode and sent by
        // sendVrWakeupMode.
        final String[] list = {"語音觸控均可", "僅語音喚醒", "僅觸控喚醒", "僅快撥喚醒", "關閉"};
        int mode = SettingsManager.getAutokingVRMode(this);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.advanced_setting_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListCustomDialog dialog = new ListCustomDialog(AdvancedSettingActivity.this, list);

                dialog.setCallback(new ListCustomDialog.AlertDialogCallback() {

                    @Override
                    public void onTextChange(String text, int mode) {
                        SettingsManager.setAutokingVRMode(AdvancedSettingActivity.this, mode);

                        TextView content = (TextView) view.findViewById(R.id.advanced_setting_content);
                        content.setText(text);

                        // After saving locally, the new mode is also broadcast to the voice
                        // service.
                        sendVrWakeupMode(mode);
                    }
                });

                dialog.show();

            }
        });
        TextView title = (TextView) view.findViewById(R.id.advanced_setting_title);
        title.setText("聲控設定");

        TextView content = (TextView) view.findViewById(R.id.advanced_setting_content);

        // Only modes 0 to 4 get a label; any other stored value leaves the content text as the
        // layout sets it.
        switch (mode) {
            case 0:
                content.setText(list[0]);
                break;
            case 1:
                content.setText(list[1]);
                break;
            case 2:
                content.setText(list[2]);
                break;
            case 3:
                content.setText(list[3]);
                break;
            case 4:
                content.setText(list[4]);
                break;
        }
    }

    /**
     * Uploads the traffic data first and unbinds the hardware through the account web service only
     * in the upload's success listener, so the unbind never runs before a server reply.
     */
    private void factoryResetAfterNetworkTrafficUploaded(final Activity activity) {
        TrafficMonitorManager.getInstance(activity).onBackupToServer(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                KingwayAccountSdk.unBindingHardwareWebService(activity);
            }
        });
    }

    /**
     * Sets up the wake-up sensitivity bar on a 0 to 100 scale; its current value comes back later
     * through the receiver.
     */
    protected void setVoiceRecogWakeupValueItem() {

        requestVrWakeupValue(); // Ask AutoKing VR to send back current wakeup value

        View view = findViewById(R.id.voice_recog_wakeup_value_item);
        mVrWakeupTextView = (TextView) view.findViewById(R.id.textView_gsensor_value);

        mVrWakeupSeekBar = (SeekBar) view.findViewById(R.id.advanced_setting_seekbar);
        // setMax(100) matches the 100 - x conversions in setVrWakeupValue and in the receiver.
        mVrWakeupSeekBar.setMax(100);

        mVrWakeupSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the bar position while dragging; the label is hidden at the end of this
                // method.
                mVrWakeupTextView.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only on release, not on every progress step, so one drag sends
                // one broadcast.
                setVrWakeupValue(seekBar.getProgress());
            }
        });


        TextView subTitle = (TextView) view.findViewById(R.id.advanced_setting_title);
        subTitle.setText("語音喚醒感應度");

        ImageView title = (ImageView) view.findViewById(R.id.advanced_setting_title_icon);
        title.setVisibility(View.GONE);

        TextView hint = (TextView) view.findViewById(R.id.advanced_setting_sub_content);
        hint.setText("感應度越高表示聲控越容易喚醒，但誤喚率相對較高。");

        // The numeric label is hidden, so users see only the bar.
        mVrWakeupTextView.setVisibility(View.GONE);

    }

    /**
     * Sends a request broadcast; the answer comes back as com.autoking.RESPONSE_WAKEUP_VALUE and
     * GsensorValueReceiver handles it.
     */
    private void requestVrWakeupValue() {
        Intent intent = new Intent("com.autoking.REQUEST_WAKEUP_VALUE");
        sendBroadcast(intent);
    }

    private void setVrWakeupValue(int guiValue) {

        // the service's wakeup value is the inverse of the seek bar position
        int realwakeup_value = 100 - guiValue;

        Intent intent = new Intent("com.autoking.SET_WAKEUP_VALUE");
        intent.putExtra("wakeup_value", realwakeup_value);
        sendBroadcast(intent);
    }

    /**
     * Sets up the G-sensor sensitivity bar, guarded by a lock that a password check opens, and a
     * read-back check after each write.
     */
    protected void setGsensorValueItem() {
        View view = findViewById(R.id.gsensor_value_item);

        final TextView gsensorValueTextView = (TextView) view.findViewById(R.id.textView_gsensor_value);

        final ImageView title = (ImageView) view.findViewById(R.id.advanced_setting_title_icon);

        mGsensorSeekBar = (SeekBar) view.findViewById(R.id.advanced_setting_seekbar);
        mGsensorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 0 means off, matching getMcuValueFromSeekBar, which maps 0 to 255.
                if (progress == 0) {
                    gsensorValueTextView.setText("關閉");
                } else {
                    gsensorValueTextView.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // While locked, touching the bar prompts the user: a logged-out user only sees a
                // hint, while a logged-in user gets a password dialog that cannot be cancelled.
                if (SettingsManager.getChangeGsensorValueEnable(AdvancedSettingActivity.this) == false) {

                    if (KingwayAccountSdk.isLogined(AdvancedSettingActivity.this) == false) {

                        KingwayAccountSdk.showNotLoginHint(AdvancedSettingActivity.this);

                    } else {

                        BaseCustomDialog checkPasswordDialog;
                        checkPasswordDialog = DialogAgent.getCheckPasswordDialog(AdvancedSettingActivity.this, new DialogAgent.Callback() {
                            @Override
                            public void onSucceed() {
                                // On success the lock opens for good and the value saved on
                                // release is applied and written at once, since the release
                                // handler skipped the write while locked.
                                SettingsManager.setChangeGsensorValueEnable(AdvancedSettingActivity.this, true);

                                seekBar.setProgress(mTempSeekbarTouchValue);
                                writeGsensorValue(getMcuValueFromSeekBar(mTempSeekbarTouchValue));

                                title.setImageResource(R.drawable.icon_unlock);
                            }

                            @Override
                            public void onFailed() {
                                // On failure the bar goes back to the position last read from the
                                // device.
                                seekBar.setProgress(mTempSeekBarPreValue);
                            }
                        });

                        checkPasswordDialog.setCancelable(false);
                        checkPasswordDialog.show();


                    }

                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Recorded before the lock check, so the password callback can use this position
                // even when the write is skipped.
                mTempSeekbarTouchValue = seekBar.getProgress();

                if (SettingsManager.getChangeGsensorValueEnable(AdvancedSettingActivity.this)) {

                    // The bar is disabled until the receiver has checked the read-back, so no
                    // second write can start during the check.
                    mGsensorSeekBar.setEnabled(false);
                    writeGsensorValue(getMcuValueFromSeekBar(mTempSeekbarTouchValue));

                    // read the value back to check that the setting was really written
                    Handler handler = new Handler();
                    // After 100 ms mRunnableGSensorCheck sets the check flag and asks for the
                    // value again.
                    handler.postDelayed(mRunnableGSensorCheck, 100);

                }
            }
        });

        TextView subTitle = (TextView) view.findViewById(R.id.advanced_setting_title);
        subTitle.setText("不明震動靈敏度");


        boolean isValueChangable = SettingsManager.getChangeGsensorValueEnable(this);
        if (isValueChangable) {
            title.setImageResource(R.drawable.icon_unlock);
        } else {
            title.setImageResource(R.drawable.icon_lock);
        }

        TextView hint = (TextView) view.findViewById(R.id.advanced_setting_sub_content);
        hint.setText("停車熄火後，G-sensor 重力感測器若偵測到不明震動時，會立即發送通知到您的樂客車聯網APP。靈敏度越高表示越容易偵測到細微震動。依據不同的車款靈敏度會有所不同。");


        // A hidden entry: count starts at 3 and drops on each tap of the lock icon, so the fourth
        // tap and every later tap open the factory setting screen.
        title.setOnClickListener(new View.OnClickListener() {

            int count = 3;

            @Override
            public void onClick(View v) {
                count--;

                if (count < 0) {
                    // jump to factory setting page
                    startActivity(new Intent(AdvancedSettingActivity.this, FactorySettingActivity.class));
                }
            }
        });

    }


    // request the current G-sensor level
    private void sendGetGsensorValueCmd() {
        // The value comes back as broadcast_local_send_state, read in GsensorValueReceiver.
        Intent intent = new Intent();
        intent.setAction("broadcast_local_request_state");
        intent.putExtra("GET_MESSAGE", "GET_GSENSOR");
        sendBroadcast(intent);
    }

    // write a new G-sensor level
    private void writeGsensorValue(int value) {
        Intent intent = new Intent();
        intent.setAction("broadcast_local_request_state");
        // The write uses the same request action as the read; only the extra key SET_GSENSOR marks
        // it as a write.
        intent.putExtra("SET_GSENSOR", value);
        sendBroadcast(intent);

        DebugHelper.debugLog(TAG, "gsensor, writeGsensor:" + value + ", SeekBarPreValue:" + mTempSeekBarPreValue + ", SeekBarTouchValue:" + mTempSeekbarTouchValue);

    }


    /**
     * Sets the check flag before sending the request, so the receiver treats the reply as a check
     * of the write.
     */
    private Runnable mRunnableGSensorCheck = new Runnable() {
        @Override
        public void run() {
            mGsensorDoubleCheck = true;
            sendGetGsensorValueCmd();
        }
    };


    /**
     * Handles two replies: the G-sensor reading, which either updates the bar or checks a write,
     * and the wake-up sensitivity value.
     */
    private class GsensorValueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("broadcast_local_send_state")) {
                // A reply without the extra gives 0, which getSeekBarValueFromMcu turns into 176.
                mGensorValue = intent.getIntExtra("GET_GSENSOR", 0);

                // The flag is cleared at once, so only one reply counts as the check.
                if (mGsensorDoubleCheck) {
                    mGsensorDoubleCheck = false;

                    // On a mismatch the value is written once more after 100 ms and the bar is
                    // enabled again without a second check; on a match the bar is enabled at once.
                    if (getSeekBarValueFromMcu(mGensorValue) != mTempSeekbarTouchValue) {
                        DebugHelper.debugLog(TAG, "gsensor, origin:" + mGensorValue + ", not the same");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DebugHelper.debugLog(TAG, "gsensor, origin:" + mGensorValue + ", seekbar:" + mTempSeekbarTouchValue + ", sent twice");
                                writeGsensorValue(getMcuValueFromSeekBar(mTempSeekbarTouchValue));

                                mGsensorSeekBar.setEnabled(true);
                            }
                        }, 100);
                    } else {
                        DebugHelper.debugLog(TAG, "gsensor, origin:" + mGensorValue + ", the same");
                        mGsensorSeekBar.setEnabled(true);

                    }
                } else {
                    // A plain reading, with no check pending, sets both the bar and the restore
                    // position used when a password check fails.
                    mTempSeekBarPreValue = getSeekBarValueFromMcu(mGensorValue);
                    mGsensorSeekBar.setProgress(mTempSeekBarPreValue);
                    DebugHelper.debugLog(TAG, "gsensor, origin:" + mGensorValue + ", seekbar:" + mTempSeekBarPreValue);
                }


            } else if (intent.getAction().equals("com.autoking.RESPONSE_WAKEUP_VALUE")) {
                DebugHelper.debugLog(TAG, "Get VR Wakeup Value Response");

                int value = intent.getIntExtra("wakeup_value", -1);

                // -1 is the default when the extra is missing, so a reply without a value changes
                // nothing.
                if (value != -1) {
                    mVrWakeupSeekBar.setProgress(100 - value);
                    mVrWakeupTextView.setText(String.valueOf(value));
                }
            }

        }
    }

    /**
     * Broadcasts the chosen mode to the voice service with needPlayTts set to true.
     */
    protected void sendVrWakeupMode(int mode) {
        Intent intent = new Intent();
        intent.setAction("com.autoking.START_VR_SERVICE");
        intent.putExtra("domain", "autoking");
        intent.putExtra("action", "set_vr_status");
        intent.putExtra("Mode", mode);
        intent.putExtra("needPlayTts", true);
        sendBroadcast(intent);
    }

    /**
     * Packs mode and title into a Bundle on an ACTION_SET_TITLE broadcast; onResume passes mode 1.
     */
    protected void setSystembarTitle(int mode, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode",mode);
        bundle.putString("title", title);

        Intent mIntent = new Intent();
        mIntent.setAction(ACTION_SET_TITLE);
        mIntent.putExtras(bundle);

        sendBroadcast(mIntent);
    }

    // convert seekbar value to MCU value
    public int getMcuValueFromSeekBar (int seekbarValue) {

        // Position 0 (off) maps to 255; other positions count down from 175, so 1 gives 175 and 50
        // gives 126.
        if (seekbarValue == 0) {
            return 255;
        } else {
            return 175 - (seekbarValue-1);
        }
    }

    // convert MCU value to seek bar value
    public int getSeekBarValueFromMcu (int mcuValue) {
        // Inverse of getMcuValueFromSeekBar: 255 gives 0, 175 gives 1 and 126 gives 50.
        if (mcuValue == 255) {
            return 0;
        } else {
            return 176 - mcuValue;
        }
    }

}
