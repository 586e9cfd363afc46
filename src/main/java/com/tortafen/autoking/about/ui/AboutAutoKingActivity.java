/*
 * Shows an about screen: it fills version labels for five installed packages and, once phone-state
 * permission is held, shows the IMSI and IMEI as text and as CODE_128 barcodes drawn by
 * encodeAsBitmap. setupViews either shows those values at once or asks for the permission, and
 * onRequestPermissionsResult finishes the job when it is granted. setupListeners wires a
 * support-call row, an email row that sends app and device details, and a logo that counts taps
 * toward a debug-mode dialog or opens DeveloperActivity directly when debug mode is already on.
 */
package com.tortafen.autoking.about.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.ui.DeveloperActivity;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.autoking.common.utility.Utility;

import java.util.EnumMap;
import java.util.Map;

public class AboutAutoKingActivity extends BaseActivity
{
    /*
     * The constants
     */
    private final static int REQ_READ_PHONE_STATE = 1;

    /**
     * Logo taps left before the debug-mode dialog; it starts at 10 and is decremented only in the
     * logo click listener.
     */
    private int mCount = 10;

    /*
     * The inner class
     */
    class ArrayAdapter extends android.widget.ArrayAdapter<String>
    {
        public ArrayAdapter(Context context, int resource, String[] objects)
        {
            super(context, resource, objects);
        }

        @Override
        public boolean isEnabled(int position)
        {
            return false;
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_about_autoking;
    }

    @Override
    public void getBundle()
    {
        // Nothing to do
    }

    @Override
    public void findViews()
    {
        // Nothing to do
    }

    @Override
    public void setupViews()
    {
        ((TextView) findViewById(R.id.textView_version_hud)).setText(getString(R.string.version_hud, getVersionNameByPackageName("com.tortafen.autoking")));
        ((TextView) findViewById(R.id.textView_version_vr)).setText(getString(R.string.version_vr, getVersionNameByPackageName("com.ts.tts_touch")));
        ((TextView) findViewById(R.id.textView_version_launcehr)).setText(getString(R.string.version_launcher, getVersionNameByPackageName("com.android.launcher")));
        ((TextView) findViewById(R.id.textView_version_naviking)).setText(getString(R.string.version_naviking, getVersionNameByPackageName("com.tortafen.naviking3d")));
        ((TextView) findViewById(R.id.textView_version_installer)).setText(getString(R.string.version_installer, getVersionNameByPackageName("com.tortafen.installer")));

        // Show IMSI and IMEI if permission is granted
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The IMSI and IMEI fields stay unfilled here; the answer arrives later in
            // onRequestPermissionsResult, which then calls showImsiAndImei.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_READ_PHONE_STATE);
        } else {
            showImsiAndImei();
        }
    }

    /**
     * Needs READ_PHONE_STATE; both callers reach it only after checking for or receiving that
     * grant. Each ID is fetched once for its label and again inside its barcode helper.
     */
    private void showImsiAndImei()
    {
        ((TextView) findViewById(R.id.textView_imsi)).setText(getString(R.string.imsi, UtilityApi.getIMSI(this)));
        ((TextView) findViewById(R.id.textView_imei)).setText(getString(R.string.imei, UtilityApi.getDeviceIMEI(this)));

        createIMSIBitmap();
        createIMEIBitmap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case REQ_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImsiAndImei();
                }
                return;
            }
        }
    }

    /**
     * Any failure is only logged, and a null result from encodeAsBitmap leaves the ImageView with
     * no image.
     */
    private void createIMSIBitmap()
    {
        String imsi = UtilityApi.getIMSI(this);
        try {
            Bitmap bitmap = encodeAsBitmap(imsi, BarcodeFormat.CODE_128, 600, 300);
            ((ImageView) findViewById(R.id.imageView_bar_code_imsi)).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createIMEIBitmap()
    {
        String imei = UtilityApi.getDeviceIMEI(this);
        try {
            Bitmap bitmap = encodeAsBitmap(imei, BarcodeFormat.CODE_128, 600, 300);
            ((ImageView) findViewById(R.id.imageView_bar_code_imei)).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of a bitmap below API 10, for null contents, or when encoding throws.
     * The 600x300 passed by callers is only the requested size; the pixel loop uses the
     * BitMatrix's own width and height.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
            return null;
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is passed only when contents needs one; otherwise hints stays null
        // and the writer keeps its default.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer: a 600x300 matrix needs 180000 ints, and point (5, 2) lands at index
        // 2*600+5 = 1205.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black (0xFF000000 as a signed int) and clear ones
                // opaque white (0xFFFFFFFF, which is -1).
                pixels[offset + x] = result.get(x, y) ? -16777216 : -1;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns UTF-8 as soon as one char is above 0xFF, outside ISO-8859-1; an all-digit string
     * such as "123" gets null, meaning no hint.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * A package that is not installed is logged and yields a fixed fallback text in place of a
     * version name.
     */
    private String getVersionNameByPackageName(String packageName)
    {
        try
        {
            return getPackageManager().getPackageInfo(packageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "\u5c1a\u672a\u5b89\u88dd";
    }

    @Override
    public void setupListeners()
    {
        // 客服專線
        ((View) findViewById(R.id.textView_ca_tel).getParent()).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onClickServiceTel(v, getString(R.string.about_autoking_ca_tel_content));
            }
        });

        // App聯絡方式
        ((View) findViewById(R.id.textView_ca_email).getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickAppContactByEmail(v, getString(R.string.about_autoking_ca_email_content));
            }
        });

        findViewById(R.id.imageView_about_logo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (DebugHelper.checkOpen())
                {
                    // Always navigate while debug mode is on.
                    Intent it = new Intent(AboutAutoKingActivity.this, DeveloperActivity.class);
                    startActivity(it);
                }
                else
                {
                    --mCount;
                    // Matches only on the step to exactly 0, the tenth tap made while debug mode
                    // is off.
                    if (mCount == 0) {
                        DialogAgent.getDebugModeDialog(AboutAutoKingActivity.this, DeveloperActivity.class).show();
                    }
                }
            }
        });
    }

    public void onClickAppContactByEmail(View view, String mail)
    {
        // Sends to a single recipient, with a fixed subject and a body of app and device details.
        Utility.sendMail(this, new String[] { mail }, getAppNameAndReportSubject(), getAppAndDeviceInfo());
    }

    private String getAppNameAndReportSubject()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[樂客車聯網]問題與建議");
        return sb.toString();
    }

    private String getAppAndDeviceInfo()
    {
        int versionCode = UtilityApi.AppInfo.getAppVersionCode(this);
        // Screen size is fetched twice and printed y first, then x: for x=1280, y=720 the line
        // reads "720 * 1280".
        String resolution = "解析度: " + UtilityApi.Screen.getScreenSize(this).y + " * " + UtilityApi.Screen.getScreenSize(this).x;
        String systemVersion = "作業系統版本: " + Build.VERSION.RELEASE;
        String deviceName = "裝置名稱: " + Build.MODEL;
        String packageName = "PackageName: " + UtilityApi.AppInfo.getAppPackageName(this);
        // versionCode is the numeric version code; each of the five lines ends in a newline, plus
        // one extra blank line at the end.
        return "程式版本: " + versionCode + "\n" + resolution + "\n" + systemVersion + "\n" + deviceName + "\n" + packageName + "\n\n";
    }

    public void onClickServiceTel(View view, String telNumber)
    {
        // Place the call over Bluetooth
        ITsCommonApi.makeBlueToothCall(this, telNumber);
    }
}
