/*
 * Opens the About screen after installing a navigation package with version 3.1.0 and setting an
 * IMEI. It then checks the version texts, the IMSI line and that both barcode images have a
 * drawable.
 */
package com.tortafen.autoking.about.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.carservice.ui.HubScreensBase;

import org.junit.Test;

public class AboutAutoKingActivityTest extends HubScreensBase {

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionsAndTheUnitsBarcodes() {
        PackageInfo navi = new PackageInfo();
        navi.packageName = "com.tortafen.naviking3d";
        navi.versionName = "3.1.0";
        shadowOf(app.getPackageManager()).installPackage(navi);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");

        AboutAutoKingActivity about = open(AboutAutoKingActivity.class, new Intent(app, AboutAutoKingActivity.class));

        assertEquals("導航版本：3.1.0", text(about, R.id.textView_version_naviking));
        // No voice package is installed, so that version shows the not-installed text.
        assertEquals("語音版本：尚未安裝", text(about, R.id.textView_version_vr));
        // IMSI comes from HubScreensBase.
        assertEquals("IMSI：" + IMSI, text(about, R.id.textView_imsi));
        assertNotNull(((ImageView) about.findViewById(R.id.imageView_bar_code_imsi)).getDrawable());
        assertNotNull(((ImageView) about.findViewById(R.id.imageView_bar_code_imei)).getDrawable());
    }
}
