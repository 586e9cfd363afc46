/*
 * Builds a progress dialog from a layout with a tinted spinner, blocks cancelling by touching
 * outside it, and reports dismissal to an optional callback.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tortafen.lib.localkingplaysdk.R;

public class ProgressDialog {

    private static final String TAG = "ProgressDialog";

    /**
     * Static, so each getDialog call overwrites it with the newest dialog.
     */
    static AlertDialog mAlertDialog;

    /**
     * Returns the dialog without showing it, so the caller must call show. A null callback is
     * allowed.
     */
    public static AlertDialog getDialog(Context context, final AlertDialogCallback callback) {
        AlertDialog.Builder builder;

        View view = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_progress, null);
        findViews(view, context);

        builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);

        builder.setView(view);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.dismissCallback();
                }
            }
        });

        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        return mAlertDialog;
    }


    static void findViews(View view, Context context) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // MULTIPLY blends storesdk_green with the spinner drawable's own colours rather than
        // replacing them.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
    }

    public static interface AlertDialogCallback {
        public void dismissCallback();
    }
}
