/*
 * Debug screen that, when its views are found, starts a background thread requesting a pass code
 * with the static account, encoded password and IMSI fields, keeping the result in a shared static
 * field. Its one button opens CarServiceActivityTest; the remaining lifecycle hooks are empty.
 */
package com.tortafen.debug;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.debug.service.ui.CarServiceActivityTest;
import com.tortafen.lib.telematics.model.PassCodeResult;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;
import com.tortafen.localking.store.web.WebAgent;

public class DebugActivity extends BaseActivity {
    public static String account = "0900000000";
    public static String password = "PASSWORD_PLACEHOLDER";
    public static String imsi = "001010000000000";
    /**
     * Stays empty until a lookup succeeds; it is written from the background thread and is static,
     * so it outlives the activity.
     */
    public static String passCode = "";

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }

    /**
     * All debug output shares the tag autoking_debug.
     */
    public static void log(String content) {
        Log.d("autoking_debug", content);
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void findViews() {
        // The request runs on its own thread so it does not block the caller; the thread holds a
        // reference to this activity until it finishes.
        Thread getPassCode = new Thread(new Runnable() {
            @Override
            public void run() {
                PassCodeResult passCodeResult = WebAgent.PassCode.getPassTypePhone(DebugActivity.this, account, TokenEncode.getPhoneID(password), imsi);
                log("[passCodeResult]" + passCodeResult.isSuccess());

                // On failure passCode keeps its earlier value.
                if (passCodeResult.isSuccess()) {
                    log("[passCode] received");
                    passCode = passCodeResult.getPassCode();
                }
            }
        });

        getPassCode.start();

        findViewById(R.id.debug_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebugActivity.this, CarServiceActivityTest.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void setupListeners() {

    }

}
