/*
 * Shows a modal alert saying the balance is insufficient, with wording chosen by which app package
 * is running. show inflates the layout, wires its buttons through findViews, then builds and shows
 * the dialog. It stores the dialog both in a static field and as the root view's tag, and the
 * button handlers use that tag to find the dialog to dismiss. Dismissing through either button
 * runs the caller's callback via the dismiss listener.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.PackageName;

public class BalanceInsufficientDialog {
    private static final String TAG = BalanceInsufficientDialog.class.getSimpleName();

    public interface DialogCallback {
        public void onDismiss();
    }

    /**
     * Static, so it tracks the most recently shown dialog across calls. show checks it to avoid
     * stacking duplicates.
     */
    static AlertDialog mAlertDialog;
    static DialogCallback mCallback;

    public static void show(final Context context, final DialogCallback callback) {
        try {
            // The duplicate check is skipped for the AutoKing package, so there each call builds a
            // new dialog even while one is showing.
            if (!PackageName.isAutoKing(context)) {
                if (mAlertDialog != null && mAlertDialog.isShowing())
                    return;
            }

            mCallback = callback;

            LayoutInflater layoutinflater = LayoutInflater.from(context);
            View view = layoutinflater.inflate(R.layout.storesdk_dialog_balance_insufficient, null);

            // The buttons are wired before the tag is set. The click handlers read the tag only
            // when clicked, and by then show has stored the dialog.
            findViews(view, context, callback);

            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);

            dialog_builder.setView(view);

            dialog_builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Skips the callback while no dialog has been stored yet. The callback used is
                    // the argument captured here, not mCallback.
                    if (mAlertDialog == null) return;
                    callback.onDismiss();
                    dialogInterface.dismiss();
                }
            });

            dialog_builder.create();

            mAlertDialog = dialog_builder.show();
            view.setTag(mAlertDialog);
            // Touches outside the dialog do not dismiss it.
            mAlertDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            // Any exception during setup is only printed.
            e.printStackTrace();
        }
    }

    static void findViews(final View rootView, final Context context, final DialogCallback callback) {
        TextView textViewContent = (TextView) rootView.findViewById(R.id.textview_content);


        // The mobile rider package gets the mobile wording, and every other package gets the
        // car-unit text.
        if (PackageName.isLocalKingTelematicsRiderMobile(context)) {
            //for mobile
            textViewContent.setText(R.string.store_sdk_balance_insufficient_dialog_content_mobile);
        } else {
            //for car machine
            textViewContent.setText(R.string.store_sdk_balance_insufficient_dialog_content_car);
        }

        //mark - Button
        Button buttonConfirm = (Button) rootView.findViewById(R.id.button_confirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the dialog from the tag that show sets. Dismissing it fires the dismiss
                // listener and therefore the caller's callback.
                AlertDialog dialog = (AlertDialog) rootView.getTag();
                if (dialog != null) dialog.dismiss();
            }
        });

        //mark - ImageView
        ImageView imageViewClose = (ImageView) rootView.findViewById(R.id.imageview_close);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same as the confirm button: the close icon dismisses the dialog
                // through the tag.
                AlertDialog dialog = (AlertDialog) rootView.getTag();
                if (dialog != null) dialog.dismiss();
            }
        });

    }

}
