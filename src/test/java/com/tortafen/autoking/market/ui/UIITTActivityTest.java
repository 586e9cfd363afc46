/*
 * Drives the tour web page activity through its Robolectric WebView. It checks the URL the
 * activity loads first, then feeds two page links to the WebViewClient by hand: one picks a voice
 * and one opens an album. It then checks the media notification and the caption dialog. A second
 * pick-and-open run after the dialog shadow is reset shows that the caption is not created again.
 */
package com.tortafen.autoking.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;

import com.tortafen.autoking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIITTActivityTest {

    /**
     * The album link carries two comma-separated ids, the voice names in the same order, and a
     * percent-encoded content name. The notification title asserted below is that name decoded, so
     * Old%20Street becomes "Old Street".
     */
    static final String ALBUM = "https://www.ilisten.tw/project/naviking/open.do?tid=7,8&key=k1"
            + "&voice_name=First,Second&content_name=Old%20Street";
    /**
     * Selects id 8, the second entry of the album's id list 7,8, so the notification text expected
     * is the second voice name, "Second".
     */
    static final String CHOOSE_SECOND = "https://www.ilisten.tw/project/naviking/get_play_list.do?play=8";

    @Test
    public void theTourLogsInAndPlaysTheAlbumChosenOnItsPages() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the WebView has already
        // loaded its first URL when it is read below.
        UIITTActivity tour = Robolectric.buildActivity(UIITTActivity.class).setup().get();
        WebView web = tour.findViewById(R.id.webview_itt);

        // The secret key is not in the tree: the login code stays empty.
        assertEquals("https://www.ilisten.tw/project/naviking/login.do?code=", shadowOf(web).getLastLoadedUrl());

        // A page picks the second voice, then opens the album: it plays with a media notification
        // and the caption shows the first time only.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CHOOSE_SECOND);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ALBUM);
        // Exactly one notification is expected after both links have been handled.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Old Street", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        assertEquals("Second", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        Dialog caption = ShadowDialog.getLatestDialog();
        assertNotNull(caption);
        // The caption's button must dismiss the dialog, which the isShowing check confirms.
        caption.findViewById(R.id.itt_dlg_btn).performClick();
        assertEquals(false, caption.isShowing());

        // Clearing the recorded latest dialog means a null result below shows that no new dialog
        // was created, not merely that the old one was hidden.
        ShadowDialog.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CHOOSE_SECOND);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ALBUM);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
