package com.tortafen.api.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class DialogAgent {
    /** A builder with the title and, if given, the content view; the caller finishes it. */
    public static AlertDialog.Builder getBaseDialog(Context context, String title, View content) {
        // Only the title is set; buttons and show() are left to the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        // Null content leaves the dialog free for setMessage instead.
        if (content != null)
            builder.setView(content);
        return builder;
    }
}
