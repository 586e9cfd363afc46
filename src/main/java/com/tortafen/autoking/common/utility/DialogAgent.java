/*
 * Each factory builds a BaseCustomDialog in the AppThemeDialog style and wires its buttons.
 * Content dialogs share getBaseContentDialog for the title, view and an optional cancel listener,
 * and message-only ones come from the inherited getMessageDialog. Most button handlers close the
 * dialog before acting. The serial-number confirm instead leaves it open and passes it to the
 * callback, and the password dialog uses the caller's listeners as given.
 */
package com.tortafen.autoking.common.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.autoking.R;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;

/**
 * The app's dialogs; the account module's (progress, password check, callbacks) are inherited.
 * The caller shows them.
 */
public class DialogAgent extends com.tortafen.account.utility.DialogAgent {
    /**
     * These must match the market screen's class name and extra key: an unknown class makes
     * startActivity throw ActivityNotFoundException, and a wrong key leaves that screen without
     * its item.
     */
    private static final String MARKET_CONTENT_ACTIVITY = "com.tortafen.autoking.market.ui.MarketContentActivity";
    private static final String MARKET_CONTENT_EXTRA_ITEM = "plus_service_info";

    /** A titled dialog around the content view; the caller adds its buttons. */
    private static BaseCustomDialog getBaseContentDialog(Activity activity, String title, View content, DialogInterface.OnCancelListener onCancel) {
        BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(title);
        dialog.setView(content);
        // A null listener leaves the dialog's own cancel behaviour in place.
        if (onCancel != null)
            dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    /** The content is an input; a cancel button closes it. */
    public static BaseCustomDialog getBaseEditDialog(Activity activity, String title, View content, DialogInterface.OnCancelListener onCancel) {
        final BaseCustomDialog dialog = getBaseContentDialog(activity, title, content, onCancel);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button cancels rather than dismisses, which is the path that also reaches
                // the onCancel listener passed in.
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * This method and getBaseRescueDialog only give getBaseContentDialog a name for each use; no
     * buttons are added.
     */
    public static BaseCustomDialog getBaseDeleteNewsDialog(Activity activity, String title, View content, DialogInterface.OnCancelListener onCancel) {
        return getBaseContentDialog(activity, title, content, onCancel);
    }

    public static BaseCustomDialog getBaseRescueDialog(Activity activity, String title, View content, DialogInterface.OnCancelListener onCancel) {
        return getBaseContentDialog(activity, title, content, onCancel);
    }

    public static Dialog getNotExistUserDataDialog(Activity activity) {
        // Message-only dialogs come from the inherited getMessageDialog, with title and message
        // taken from string resources.
        return getMessageDialog(activity, R.string.util_not_exist_user_data_title, R.string.util_not_exist_user_data_message);
    }

    public static Dialog getAgreeAdsClauseLimitBeforeUsingSerialNumberDialog(Activity activity) {
        return getMessageDialog(activity, R.string.util_ads_clause_limit_title, R.string.util_ads_clause_limit_message);
    }

    /** Confirming turns the stored debug mode on and opens the developer screen. */
    public static Dialog getDebugModeDialog(final Activity activity, final Class<?> developerActivity) {
        final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(R.string.util_debug_mode_title);
        dialog.setMessage(R.string.util_debug_mode_message);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so DebugHelper.checkOpen already reads true when
                // the developer screen starts; cancelling stores nothing.
                DebugHelper.set(activity, DebugHelper.KEY_DEBUG_OPEN, true);
                dialog.dismiss();
                activity.startActivity(new Intent(activity, developerActivity));
            }
        });
        return dialog;
    }

    /**
     * A serial-number entry. Confirming hands the trimmed code to callback.onSucceed, which closes
     * the dialog once the code is accepted (the content view's textView_error shows why not);
     * cancelling calls onFailed.
     */
    public static Dialog getSerialNumberDialog(Activity activity, final VoucherCallback callback) {
        // The view is inflated without a parent because setView attaches it; the same view goes to
        // onSucceed so the callback can reach its widgets.
        final View content = LayoutInflater.from(activity).inflate(R.layout.dialog_serial_number, null);
        final EditText editText = (EditText) content.findViewById(R.id.edittext_serial_number);
        final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(R.string.util_serial_number_title);
        dialog.setView(content);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onFailed();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editText.getText().toString().trim();
                // Blank input does nothing: trim leaves an empty string, so no callback runs and
                // the dialog stays open; " AB12 " is passed as "AB12".
                if (code.length() > 0)
                    callback.onSucceed(dialog, content, code);
            }
        });
        return dialog;
    }

    /** The price to pay and the server's note: confirm calls onSucceed (no code), cancel onFailed. */
    public static Dialog getPreCalculatePriceDlg(Activity activity, int price, String message, final VoucherCallback callback) {
        final BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        // The title string is formatted with the price, so its resource needs a placeholder for
        // one argument.
        dialog.setTitle(activity.getString(R.string.util_pre_calculate_price_title, price));
        dialog.setMessage(message);
        // The dialog is not cancelable, so it closes only through one of the two buttons, and each
        // of them runs a callback.
        dialog.setCancelable(false);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onFailed();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is already dismissed when onSucceed gets it; v is the confirm button,
                // not a content view, and the code is null.
                callback.onSucceed(dialog, v, null);
            }
        });
        return dialog;
    }

    /** Forgot password: onCancel on the left button, onConfirm (send a captcha) on the right. */
    public static BaseCustomDialog getChangePwdDialog(Activity activity, View.OnClickListener onCancel, View.OnClickListener onConfirm) {
        BaseCustomDialog dialog = new BaseCustomDialog(activity, R.style.AppThemeDialog);
        dialog.setTitle(R.string.util_change_pwd_title);
        dialog.setMessage(R.string.util_change_pwd_message);
        // Nothing here closes the dialog; that is left to the caller's listeners.
        dialog.setNegativeButton(activity.getString(R.string.cancel), onCancel);
        dialog.setPositiveButton(activity.getString(R.string.confirm), onConfirm);
        return dialog;
    }

    /** Offers the traffic subscription item (if the list has one) before the service is used. */
    public static Dialog getHaventBoughtTrafficSubsDialog(final Activity activity, final PlusStoreBasicItem trafficSubsItem) {
        final BaseCustomDialog dialog = getMessageDialog(activity, R.string.util_traffic_subs_title, R.string.util_traffic_subs_message);
        // With a null item the message dialog is returned as getMessageDialog built it, with no
        // buy button.
        if (trafficSubsItem != null) {
            dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(activity.getString(R.string.util_traffic_subs_buy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The intent of MarketContentActivity.getIntent, built by name.
                    Intent intent = new Intent().setClassName(activity, MARKET_CONTENT_ACTIVITY);
                    // This putExtra overload compiles only because PlusStoreBasicItem is
                    // Parcelable or Serializable; the item travels inside the intent.
                    intent.putExtra(MARKET_CONTENT_EXTRA_ITEM, trafficSubsItem);
                    activity.startActivity(intent);
                }
            });
        }
        return dialog;
    }
}
