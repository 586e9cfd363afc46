/*
 * Shows a modal password check dialog and reports the outcome through DialogCallback. show
 * inflates the layout and lets findViews wire every control, then stores the built dialog in the
 * static mAlertDialog, which the handlers dismiss after calling back. When a non-empty password
 * value is passed in, the typed text is checked locally against it. When password is empty,
 * findViews first binds to a launcher service to ask whether a user is logged in, then shows
 * either the password input or a login message. The service binder is kept in LauncherCommonApi:
 * it is set on connect and cleared on disconnect.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.aidl.LauncherCommonApi;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.PackageName;
import com.tortafen.localking.store.utility.StoreDebugHelper;
import com.tortafen.localking.store.utility.Utility;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;
import com.tortafen.api.login.utils.PasswordEditText;
import com.tortafen.service.LauncherCommonAidl;

/**
 * Holds only static members, so every shown dialog shares the same mAlertDialog.
 */
public class CheckMemberPasswordDialog {

    private static final String TAG = CheckMemberPasswordDialog.class.getSimpleName();

    /**
     * Holds the last dialog shown by show, and every click handler dismisses through it. show
     * checks it to avoid stacking dialogs outside AutoKing. It is never reset to null, so after a
     * dismissal it still refers to the old dialog, which is no longer showing.
     */
    public static AlertDialog mAlertDialog;

    /**
     * Returns silently on a null context, and any exception while building or showing is only
     * printed, so the callback may then never fire. showForgetPwd must be non-null because
     * setForgetPwdClick unboxes it. callback must be non-null for the dismiss listener and the
     * close, cancel and confirm handlers.
     */
    public static void show(final Context context, final String password, final Boolean showForgetPwd, final DialogCallback callback) {
        if (context == null) {
            return;
        }

        try {
            // there is already a dialog showing, then forget about it.
            // Amend: only filter for Autoking since any modal child dialog in a login dialog will open a main
            //        in which after login succeeds, the caller expects to receive it
            if (!PackageName.isAutoKing(context)) {
                // Outside AutoKing, a call made while a dialog is visible does nothing and its
                // callback is never invoked. Under AutoKing a new dialog opens on top and replaces
                // mAlertDialog, so the older dialog's handlers then dismiss the newest one.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    return;
                }
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.storesdk_dialog_check_member_password, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Views are wired before the dialog exists. A service bind started in findViews can
            // call back after show returns, and by then mAlertDialog already holds this dialog.
            findViews(view, context, password, showForgetPwd, callback);

            builder.setView(view);
            // Runs on every dismissal, including those made by the click handlers. Callers
            // therefore get onDismiss after onSuccess or onForgetPwd as well, and twice after
            // close or cancel, because those handlers also call it directly.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDismiss();
                }
            });

            builder.create();
            // builder.show() creates and displays the dialog. Outside-touch cancelling is switched
            // off afterwards, while back-key cancelling stays at the builder's default, which is
            // enabled.
            mAlertDialog = builder.show();
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link is shown only when showForgetPwd is true. Its click calls onForgetPwd and then
     * dismisses, which also fires onDismiss. The click does nothing when callback is null.
     */
    private static void setForgetPwdClick(TextView forgetPw, Boolean showForgetPwd, final DialogCallback callback) {
        if (showForgetPwd) {
            forgetPw.setVisibility(View.VISIBLE);

            forgetPw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onForgetPwd();
                        if (mAlertDialog != null) mAlertDialog.dismiss();
                    }
                }
            });
        } else {
            forgetPw.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the controls in the inflated layout and chooses one of two modes from password: a
     * local comparison, or a launcher service query.
     */
    static void findViews(final View view, final Context context, final String password, final Boolean showForgetPwd, final DialogCallback callback) {
        final PasswordEditText mPwEditText = (PasswordEditText) view.findViewById(R.id.edittext_pw);
        final TextView mDialogTitle = (TextView) view.findViewById(R.id.textview_check_member_password_dialog_title);
        final TextView mDialogContent = (TextView) view.findViewById(R.id.textview_check_member_password_dialog_content);
        final Button mConfirmBtn = (Button) view.findViewById(R.id.button_confirm);
        final Button cancelBtn = (Button) view.findViewById(R.id.button_cancel);
        final TextView forgetPwdView = (TextView) view.findViewById(R.id.textview_forget_pw);

        ImageView mClose = (ImageView) view.findViewById(R.id.imageview_close);
        // The close icon and the cancel button behave the same way: each calls onDismiss and then
        // dismisses the dialog.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDebugHelper.log(TAG, "mClose.setOnClickListener");
                callback.onDismiss();
                if (mAlertDialog != null) mAlertDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreDebugHelper.log(TAG, "mClose.setOnClickListener");
                callback.onDismiss();
                if (mAlertDialog != null) mAlertDialog.dismiss();
            }
        });

        setForgetPwdClick(forgetPwdView, showForgetPwd, callback);

        final RelativeLayout mRelativeLayoutContent = (RelativeLayout) view.findViewById(R.id.layout_password_input);
        // Local mode: with a stored value, the input row appears at once and confirm compares the
        // input without any service call.
        if (Utility.checkStringNotEmpty(password)) {
            mDialogTitle.setText(R.string.store_sdk_check_member_password_dialog_title);
            mDialogTitle.setVisibility(View.VISIBLE);
            mRelativeLayoutContent.setVisibility(View.VISIBLE);
            mDialogContent.setVisibility(View.GONE);

            // Empty input is ignored with no message. Lengths outside 6..20 put an error on the
            // field; for example, 21 characters gives the error and 20 reaches the comparison.
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String editTextPw = mPwEditText.getText().toString();

                    if (Utility.checkStringNotEmpty(editTextPw)) {
                        if (editTextPw.length() >= 6 && editTextPw.length() <= 20) {
                            if (Utility.checkStringNotEmpty(password)) {
                                // 成功登入.
                                if (TokenEncode.getPhoneID(editTextPw).equals(password)) {
                                    // A match calls onSuccess and then dismisses. A mismatch only
                                    // shows a toast and leaves the dialog open for another try.
                                    callback.onSuccess();
                                    if (mAlertDialog != null) mAlertDialog.dismiss();
                                } else {
                                    // Wrong Password
                                    Utility.showToast(context, R.string.store_sdk_password_warning_format);
                                }
                            } else {
                                // Branch that asks the launcher service's checkUserPassword to
                                // judge the typed text instead of comparing it locally.
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(
                                        EXTERNAL_SERVICE_PACKAGE_NAME, ENGINE_SERVICE_CLASS_NAME));
                                context.bindService(intent, new ServiceConnection() {
                                    @Override
                                    public void onServiceConnected(ComponentName componentName, IBinder service) {
                                        Log.d(TAG, "Aidl Service Connected");
                                        LauncherCommonApi.setAidl(LauncherCommonAidl.Stub.asInterface(service));
                                        try {
                                            if (LauncherCommonApi.getAidl().checkUserPassword(editTextPw)) {
                                                callback.onSuccess();
                                                if (mAlertDialog != null) mAlertDialog.dismiss();
                                            } else {
                                                // Wrong Password
                                                Utility.showToast(context, R.string.store_sdk_password_warning_format);
                                            }
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onServiceDisconnected(ComponentName componentName) {
                                        Log.d(TAG, "Aidl Service Disconnected");
                                        LauncherCommonApi.clearAidl();
                                    }
                                }, Context.BIND_AUTO_CREATE);
                            }
                        } else {
                            // Password length out of range
                            mPwEditText.setError(context.getResources().getString(R.string.store_sdk_password_error));
                        }
                    }
                }
            });
        } else {
            // Remote mode: the dialog first appears with the layout's default visibility. This
            // bind asks the service for the login state, and the views change only once
            // onServiceConnected runs.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    EXTERNAL_SERVICE_PACKAGE_NAME, ENGINE_SERVICE_CLASS_NAME));
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    Log.d(TAG, "Aidl Service Connected");
                    // The proxy is stored in LauncherCommonApi so that getAidl below reads the
                    // same instance. onServiceDisconnected clears it.
                    LauncherCommonApi.setAidl(LauncherCommonAidl.Stub.asInterface(service));
                    try {
                        // A logged-in user gets the same input row and length rules as local mode.
                        if (LauncherCommonApi.getAidl().isUserLogined()) {
                            mDialogTitle.setText(R.string.store_sdk_check_member_password_dialog_title);
                            mDialogTitle.setVisibility(View.VISIBLE);
                            mRelativeLayoutContent.setVisibility(View.VISIBLE);
                            mDialogContent.setVisibility(View.GONE);

                            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String editTextPassword = mPwEditText.getText().toString();

                                    if (Utility.checkStringNotEmpty(editTextPassword)) {
                                        if (editTextPassword.length() >= 6 && editTextPassword.length() <= 20) {
                                            // In this branch password is empty, so the test is
                                            // false and every confirm click goes to the second
                                            // bind below.
                                            if (Utility.checkStringNotEmpty(password)) {
                                                // 成功登入.
                                                if (TokenEncode.getPhoneID(editTextPassword).equals(password)) {
                                                    callback.onSuccess();
                                                    if (mAlertDialog != null) mAlertDialog.dismiss();
                                                } else {
                                                    // Wrong Password
                                                    Utility.showToast(context, R.string.store_sdk_password_warning_format);
                                                }
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setComponent(new ComponentName(
                                                        EXTERNAL_SERVICE_PACKAGE_NAME, ENGINE_SERVICE_CLASS_NAME));
                                                // A fresh bind is needed because the first
                                                // connection is unbound once its onServiceConnected
                                                // returns. This connection unbinds itself after a
                                                // single check.
                                                context.bindService(intent, new ServiceConnection() {
                                                    @Override
                                                    public void onServiceConnected(ComponentName componentName, IBinder service) {
                                                        Log.d(TAG, "Aidl Service Connected");
                                                        LauncherCommonApi.setAidl(LauncherCommonAidl.Stub.asInterface(service));
                                                        try {
                                                            // checkUserPassword decides the result. A
                                                            // RemoteException is only printed and leaves the
                                                            // dialog open with no callback.
                                                            if (LauncherCommonApi.getAidl().checkUserPassword(editTextPassword)) {
                                                                callback.onSuccess();
                                                                if (mAlertDialog != null) mAlertDialog.dismiss();
                                                            } else {
                                                                // Wrong Password
                                                                Utility.showToast(context, R.string.store_sdk_password_warning_format);
                                                            }
                                                        } catch (RemoteException e) {
                                                            e.printStackTrace();
                                                        }
                                                        context.unbindService(this);
                                                    }

                                                    @Override
                                                    public void onServiceDisconnected(ComponentName componentName) {
                                                        LauncherCommonApi.clearAidl();
                                                        Log.d(TAG, "Aidl Service Disconnected");
                                                    }
                                                }, Context.BIND_AUTO_CREATE);
                                            }
                                        } else {
                                            // Password length out of range
                                            mPwEditText.setError(context.getResources().getString(R.string.store_sdk_password_error));
                                        }
                                    }
                                }
                            });
                        } else {
                            // Was not Login
                            mDialogTitle.setText(R.string.store_sdk_login_member_dialog_title);
                            // Not logged in: the input is hidden and the message is shown. The
                            // button is enabled explicitly because no text can be typed here for
                            // the watcher to enable it. Confirm then only closes the dialog.
                            mDialogTitle.setVisibility(View.VISIBLE);
                            mRelativeLayoutContent.setVisibility(View.GONE);
                            mDialogContent.setVisibility(View.VISIBLE);
                            mConfirmBtn.setEnabled(true);
                            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.onDismiss();
                                    if (mAlertDialog != null) mAlertDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure here, including a null proxy from getAidl, leaves the views
                        // unchanged. Confirm then calls onDismiss, shows an error toast and
                        // dismisses.
                        e.printStackTrace();
                        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onDismiss();
                                Utility.showToast(context, R.string.store_sdk_login_member_dialog_error);
                                if (mAlertDialog != null) mAlertDialog.dismiss();
                            }
                        });
                    }
                    // Unbinds after the single login query. unbindService does not call
                    // onServiceDisconnected, so the proxy stays in LauncherCommonApi after this.
                    context.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    LauncherCommonApi.clearAidl();
                    Log.d(TAG, "Aidl Service Disconnected");
                }
            }, Context.BIND_AUTO_CREATE);
        }

        // Enables confirm from 6 characters up, with no upper bound here. With 25 characters the
        // button is enabled, and the click handler then rejects the input with the length error.
        mPwEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence pwString, int start, int before, int count) {
                if (pwString.length() >= 6) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Component bound in findViews for the login-state query and the remote password check.
     */
    public static final String ENGINE_SERVICE_CLASS_NAME = "com.tortafen.aidl.service.LauncherEngineService";
    public static final String EXTERNAL_SERVICE_PACKAGE_NAME = "com.android.launcher";

    /**
     * onSuccess and onForgetPwd are each followed by onDismiss through the dialog's dismiss
     * listener.
     */
    public interface DialogCallback {
        void onSuccess();
        void onForgetPwd();
        void onDismiss();
    }
}
