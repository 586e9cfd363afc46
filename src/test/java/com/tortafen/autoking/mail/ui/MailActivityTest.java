/*
 * Checks the mail screen's system, road and coupon tabs. Each tab's fragment keeps its mails in a
 * static list that starts at ten unread mails, and the tab title shows the unread count. A click
 * marks a mail read and opens its content screen, and a swipe across a row deletes it. tearDown
 * clears the static lists so the next test starts from ten again, and removeBySwipe lays the list
 * out and feeds it a touch drag.
 */
package com.tortafen.autoking.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.mail.SlideCutListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailActivityTest {

    @After
    public void tearDown() {
        // The tabs keep their mails for the process; each test starts from the ten of each tab.
        MsgSystemFragment.mMailList = null;
        MsgRoadFragment.mRoadMailList = null;
        MsgCouponFragment.mCouponMailList = null;
    }

    private static ListView list(MailActivity activity) {
        // Each tab's content uses the same list id, so this finds the list of whichever tab is
        // shown.
        return activity.findViewById(R.id.mail_tabcontent).findViewById(R.id.system_msg_listview);
    }

    private static String tabTitle(MailActivity activity, int tab) {
        // Indexes 0, 1 and 2 follow the tab order that setCurrentTab uses below.
        TextView[] titles = {activity.mSystemMsgTitle, activity.mRoadMsgTitle, activity.mCouponMsgTitle};
        return titles[tab].getText().toString();
    }

    @Test
    public void eachTabListsOpensAndDeletesItsMails() {
        MailActivity activity = Robolectric.buildActivity(MailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // MSG tab: ten unread mails.
        assertEquals(10, list(activity).getAdapter().getCount());
        assertEquals("System(10)", tabTitle(activity, 0));

        // Opening one marks it read and shows its content screen.
        shadowOf(list(activity)).performItemClick(3);
        // The click goes through the list's item listener, which sets the read flag in the
        // fragment's static list.
        assertTrue(MsgSystemFragment.mMailList.get(3).isReadMail());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailContentActivity.class.getName(), opened.getComponent().getClassName());

        // Swiping one off deletes it and recounts the unread.
        SlideCutListView listView = (SlideCutListView) list(activity);
        removeBySwipe(listView, 0);
        assertEquals(9, listView.getAdapter().getCount());
        // Ten unread, less the one read by the click and the one deleted by the swipe, leaves 8
        // unread among 9 mails.
        assertEquals("System(8)", tabTitle(activity, 0));

        // ROAD and Coupon tabs have their own mails.
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list(activity).getAdapter().getCount());
        assertEquals("Road Title0", ((MailInfo) list(activity).getAdapter().getItem(0)).getTitle());
        assertEquals("ROAD(10)", tabTitle(activity, 1));
        // Position 9 is the last row; removeBySwipe finds its child relative to the first visible
        // position.
        removeBySwipe((SlideCutListView) list(activity), 9);
        assertEquals("ROAD(9)", tabTitle(activity, 1));

        tabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coupon(10)", tabTitle(activity, 2));
        shadowOf(list(activity)).performItemClick(0);
        assertTrue(MsgCouponFragment.mCouponMailList.get(0).isReadMail());
        assertFalse(MsgCouponFragment.mCouponMailList.get(1).isReadMail());
        // The road list still holds 9 after the switch to the coupon tab, so the deletion reached
        // the static list.
        assertEquals(9, MsgRoadFragment.mRoadMailList.size());
    }

    private static void removeBySwipe(SlideCutListView listView, int position) {
        // Measured and laid out at 800 by 1000 so rows have a real top and height; a row outside
        // that area has no child, and getChildAt returns null for it.
        listView.measure(800, 1000);
        listView.layout(0, 0, 800, 1000);
        android.view.View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
        float y = item.getTop() + item.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A drag along the row's middle from x 10 to 700, in 50 ms steps, is what the list takes
        // as a swipe.
        listView.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        listView.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
        listView.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 600, y, 0));
        listView.onTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 700, y, 0));
        // Idling a second of uptime lets delayed work from the swipe run before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
