/*
 * Shows a fixed-size dialog with a countdown title and then calls for a factory reset. The home
 * key is disabled and touches outside the dialog are ignored. When the 11-second timer ends, it
 * calls ItsBroadcastApi.factoryReset and finishes.
 */
package com.tortafen.account.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.accountsystem.R;

public class UnBindDialogActivity extends BaseActivity {
    TextView mTextViewTitle;
    TextView mTextViewMessage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unbind_dialog;
    }

    @Override
    public void getBundle() {

	}

	@Override
    public void findViews() {
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewMessage = (TextView) findViewById(R.id.textView_message);
    }

    @Override
    public void setupViews() {
        ItsBroadcastApi.setHomeKeyEnabled(this, false);
        setFinishOnTouchOutside(false);
        // Sets a fixed 680 by 420 pixel window, regardless of screen density.
        getWindow().setLayout(680, 420);
        mTextViewMessage.setText(R.string.unBindingHardwareWebService_content);
        // The timer lasts 11000 ms and ticks every 1000 ms.
        new CountDownTimer(11000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 10999 ms left shows 10, and a tick
                // with 999 ms left shows 0.
                int countDownSec = (int) (millisUntilFinished / 1000);
                mTextViewTitle.setText(getString(R.string.unBindingHardwareWebService_title, countDownSec));
            }

            @Override
            public void onFinish() {
                ItsBroadcastApi.factoryReset(UnBindDialogActivity.this);
                finish();
            }
        }.start();
    }

    @Override
    public void setupListeners() {

    }
}
