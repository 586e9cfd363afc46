/*
 * The screen and whoever reports the login result talk only through the package-scoped
 * ACTION_DISMISS broadcast: getIntent opens the screen, dismissLoginDialog sends the broadcast,
 * and the receiver registered between onCreate and onDestroy either finishes the screen or shows
 * the cause.
 */
package com.tortafen.account.kkbox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.tortafen.accountsystem.R;

/**
 * Dialog screen shown while the music app is logged in with the member's account; the login's
 * answer closes it (dismissLoginDialog), a failure after showing its cause.
 */
public class KkboxLoginDialogActivity extends Activity {

    static final String ACTION_DISMISS = "com.tortafen.account.kkbox.dismiss_login_dialog";
    static final String EXTRA_CAUSE = "cause";
    /**
     * Integer.MIN_VALUE marks success; a failure cause equal to it would close the dialog as if
     * the login had worked.
     */
    static final int NO_CAUSE = Integer.MIN_VALUE;

    TextView mTextViewMessage;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, KkboxLoginDialogActivity.class);
        // NEW_TASK lets callers that are not activities, such as a service, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void dismissLoginDialog(Context context) {
        dismissLoginDialog(context, NO_CAUSE);
    }

    public static void dismissLoginDialog(Context context, int cause) {
        Intent intent = new Intent(ACTION_DISMISS);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CAUSE, cause);
        context.sendBroadcast(intent);
    }

    private final BroadcastReceiver mDismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra also counts as success.
            int cause = intent.getIntExtra(EXTRA_CAUSE, NO_CAUSE);
            if (cause == NO_CAUSE) {
                finish();
            } else {
                mTextViewMessage.setText(getString(R.string.kkbox_login_fail, cause));
                setFinishOnTouchOutside(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kkbox_login_dialog);
        // The screen starts non-cancellable; only a failure cause lets a touch outside close it.
        setFinishOnTouchOutside(false);
        mTextViewMessage = (TextView) findViewById(R.id.textView_message);
        // A broadcast sent before this registration, or after onDestroy, is lost, and the screen
        // then stays open.
        registerReceiver(mDismissReceiver, new IntentFilter(ACTION_DISMISS));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDismissReceiver);
        super.onDestroy();
    }
}
