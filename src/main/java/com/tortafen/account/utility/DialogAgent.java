/*
 * Builds the account module's dialogs and returns them without showing them. The network and Wi-Fi
 * dialogs are getMessageDialog's one-button message with a second button that dismisses the dialog
 * and opens a settings screen. The password dialog compares the typed password with the stored
 * member's and reports through Callback. The progress dialog is built from plain views and cannot
 * be cancelled by the user, so whoever shows it must also dismiss it.
 */
package com.tortafen.account.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.api.utility.Encoder;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.accountsystem.R;

import java.io.UnsupportedEncodingException;

/**
 * The account module's dialogs. The caller shows them.
 */
public class DialogAgent {

    /**
     * Result of a check dialog: onSucceed when the check passes, onFailed on a wrong entry or a
     * cancel.
     */
    public interface Callback {
        void onSucceed();

        void onFailed();
    }

    /** A code entry: onSucceed gets the dialog, its content view and the code typed. */
    public interface VoucherCallback {
        void onSucceed(Dialog dialog, View view, String code);

        void onFailed();
    }

    /** A spinner with a wait text; the back key does not close it. */
    public static AlertDialog getAutoKingProgressDialog(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 24 dp turned into pixels and cut to an int: density 1.5 gives 36, and density 2.625
        // gives 63.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(R.string.util_loading);
        // Left padding only, to keep the text apart from the spinner by the same 24 dp.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        dialog.setCancelable(false);
        return dialog;
    }

    /** A message dialog with one button that closes it. */
    protected static BaseCustomDialog getMessageDialog(Activity activity, int titleResId, int messageResId) {
        // Final so the button's click handler can dismiss this same instance.
        final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** Offers the device's network settings. */
    public static Dialog getNetworkUnavaliableDialog(final Activity activity) {
        // Keeps the confirm button from getMessageDialog and adds the settings button beside it.
        final BaseCustomDialog dialog = getMessageDialog(activity, R.string.util_network_unavailable_title, R.string.util_network_unavailable_message);
        dialog.setNegativeButton(activity.getString(R.string.util_network_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the settings screen starts, so it is gone when
                // the user comes back.
                dialog.dismiss();
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        return dialog;
    }

    /** Without the ads clause agreed, only Wi-Fi can carry the request: offers the Wi-Fi settings. */
    public static Dialog getAgreeAdsClauseOrEnableWifiDialog(final Activity activity) {
        final BaseCustomDialog dialog = getMessageDialog(activity, R.string.util_agree_ads_or_wifi_title, R.string.util_agree_ads_or_wifi_message);
        dialog.setNegativeButton(activity.getString(R.string.util_wifi_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        return dialog;
    }

    /**
     * Asks for the member password and compares it with the signed-in member's (both in their
     * Base64 form). Right: onSucceed; wrong or cancelled: onFailed. Either way the dialog closes.
     */
    public static BaseCustomDialog getCheckPasswordDialog(final Activity activity, final Callback callback) {
        final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(R.string.util_check_password_title);
        final EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint(R.string.util_check_password_hint);
        editText.setSingleLine(true);
        dialog.setView(editText);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports a failure with no toast, unlike a wrong password, which shows
                // one.
                dialog.dismiss();
                callback.onFailed();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String typed;
                try {
                    // The entry is Base64-encoded before the comparison, because the stored member
                    // password is held in that form; an encoding failure leaves typed null.
                    typed = Encoder.getBase64Encode(editText.getText().toString());
                } catch (UnsupportedEncodingException e) {
                    typed = null;
                }
                // The stored password is read at click time, so it belongs to the member signed in
                // at that moment.
                String stored = KingwayAccountSdk.getUserInfo(activity).getPassword();
                // typed is compared only after checkStringNotEmpty passes it, so a null from the
                // encoding failure fails the check instead of reaching equals.
                if (UtilityApi.checkStringNotEmpty(typed) && typed.equals(stored)) {
                    callback.onSucceed();
                } else {
                    UtilityApi.showToast(activity, R.string.util_check_password_wrong);
                    callback.onFailed();
                }
            }
        });
        return dialog;
    }

    /** month is 0-based, as in Calendar. */
    public static DatePickerDialog getDatePickerDialog(Activity activity, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        // The values go straight to DatePickerDialog, so a month of 11 shows the twelfth month.
        return new DatePickerDialog(activity, listener, year, month, day);
    }
}
