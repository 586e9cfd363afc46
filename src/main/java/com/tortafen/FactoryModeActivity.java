/*
 * Factory-mode screen that shows the device IMSI, IMEI and Android ID as text and as CODE_128
 * barcodes, with click handlers for maintenance tasks. Reading those identifiers needs
 * READ_PHONE_STATE, so setupViews either shows them at once or requests the permission with
 * request code 1, and onRequestPermissionsResult shows them once it is granted. The click handlers
 * delete a folder from external storage, open a map database copy dialog, or reset the account
 * consent states and return home. encodeAsBitmap turns each identifier string into a
 * black-and-white bitmap through ZXing's MultiFormatWriter.
 */
package com.tortafen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tortafen.account.utility.DebugHelper;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.SettingsManager;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.widget.MapDbCopyDialog;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class FactoryModeActivity extends BaseActivity {

    public static final String TAG = "FactoryModeActivity";

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, FactoryModeActivity.class);
        // NEW_TASK lets callers start this activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_factory_mode;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_factory));
    }

    @Override
    public void findViews() {

    }

    @Override
    public void getBundle() {

    }

    @Override
    public void setupViews() {
        // Request code 1 must match the case handled in onRequestPermissionsResult, which calls
        // showImsiAndImei only after a grant.
        if ((checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            showImsiAndImei();
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty result array, as with a cancelled request, or a denial leaves the text
                // fields and barcodes unset.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImsiAndImei();
                }

                return;
            }
        }
    }

    private void showImsiAndImei() {
        TextView textView_imsi = findViewById(R.id.textView_imsi);

        textView_imsi.setText(getString(R.string.imsi, UtilityApi.getIMSI(this)));

        TextView textView_imei = findViewById(R.id.textView_imei);

        textView_imei.setText(getString(R.string.imei, UtilityApi.getDeviceIMEI(this)));

        TextView textView_android_id = findViewById(R.id.textView_android_id);

        textView_android_id.setText(getString(R.string.android_id, UtilityApi.getAndroidId(this)));

        createIMSIBitmap();

        createIMEIBitmap();

        createAndroidIdBitmap();
    }

    public void onClickDeleteAmapautoFolder(View view) {
        // Targets the folder named amapauto directly under the external storage root.
        deleteFolder("amapauto");
    }

    private void deleteFolder(String folderName) {
        File file = new File(Environment.getExternalStorageDirectory(), folderName);

        // Shows a toast before and after deletion, or a single not-found toast when the folder is
        // absent.
        if (file.exists()) {
            UtilityApi.showToast(this, "發現" + folderName + "資料夾，正在刪除資料...");
            deleteRecursive(file);
            UtilityApi.showToast(this, "刪除成功!");
        } else {
            UtilityApi.showToast(this, "未發現" + folderName + "資料夾");
        }
    }

    void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete removes a directory only once it is
        // empty.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public void onClickCopyMapDb(View view) {
        MapDbCopyDialog fragmentMA = MapDbCopyDialog.newInstance(this);

        fragmentMA.show();
    }

    public void onClickOfflineMode(View view) {
        // The steps run in this order: log the click, reset both consent states to INIT, send the
        // initwidget broadcast, go home, then finish this screen.
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_init, R.string.ga_action_init_offline_checking);

        // PrivacyAndTermsState
        KingwayAccountSdk.setPrivacyAndTermsState(getApplicationContext(), SettingsManager.User.PrivacyAndTermsState.INIT);
        KingwayAccountSdk.setAdsClauseState(getApplicationContext(), SettingsManager.User.AdsClauseState.INIT);

        sendBroadcast(new Intent("com.tortafen.initwidget"));
        backHome();
        finish();

    }

    private void createIMSIBitmap() {
        String imsi = UtilityApi.getIMSI(this);

        try {
            // 600 by 300 is the requested barcode size. A null bitmap from encodeAsBitmap leaves
            // the ImageView with no image.
            Bitmap bitmap = encodeAsBitmap(imsi, BarcodeFormat.CODE_128, 600, 300);
            ImageView imageView = findViewById(R.id.imageView_bar_code_imsi);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
    }

    private void createIMEIBitmap() {
        String imei = UtilityApi.getDeviceIMEI(this);

        try {
            Bitmap bitmap = encodeAsBitmap(imei, BarcodeFormat.CODE_128, 600, 300);
            ImageView imageView = findViewById(R.id.imageView_bar_code_imei);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
    }

    private void createAndroidIdBitmap() {
        String android_id = UtilityApi.getAndroidId(this);

        try {
            Bitmap bitmap = encodeAsBitmap(android_id, BarcodeFormat.CODE_128, 600, 300);
            ImageView imageView = findViewById(R.id.imageView_bar_code_android_id);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            DebugHelper.crashlyticsLogException(e);
        }
    }


    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        // Returns null, so nothing is drawn, on API levels below 10 or for a null identifier.
        if (Build.VERSION.SDK_INT < 10) return null;

        if (contents == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = null;
        // The hints stay null for text made only of characters up to 0xFF, so the writer falls
        // back to its default character set.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // An IllegalArgumentException, such as an unsupported format, goes to Crashlytics. Any
            // other exception is only printed. Both cases return null.
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            DebugHelper.crashlyticsLogException(iae);
            return null;
        } catch (Exception e) {

            try {
                e.printStackTrace();
            } catch (IllegalThreadStateException iae) {
                iae.printStackTrace();
            }

            return null;
        }
        // The bitmap takes its size from the matrix the writer returned, not from the requested
        // width and height.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row. With width 600, the pixel at x=5, y=2 lands at index
            // 2*600+5 = 1205.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        // ARGB_8888 keeps the fully opaque BLACK and WHITE values exactly.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * @param contents The contents to inspect.
     * @return Returns "UTF-8" if any character is above 255, otherwise null
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // One character above 0xFF is enough. For example, "abc" yields null, while text
        // containing U+4E2D yields UTF-8.
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
