/*
 * Checks the one-month trial notice. The intent from getIntent carries FLAG_ACTIVITY_NEW_TASK, and
 * the agree button shows its string and finishes the activity. Because no shown flag is saved, a
 * second launch with the same intent stays open.
 */
package com.tortafen.autoking.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tortafen.account.utility.Sqlite.SettingsManagerSharePreferences;
import com.tortafen.autoking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneMonthTrialActivityTest {

    @Test
    public void agreeingClosesTheNoticeWhichShowsAgainNextTime() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = OneMonthTrialActivity.getIntent(app);
        // Android requires this flag when an activity is started from a non-activity context such
        // as the application passed here.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        OneMonthTrialActivity notice = Robolectric.buildActivity(OneMonthTrialActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.one_month_trial_agree),
                ((TextView) notice.findViewById(R.id.button_agree)).getText().toString());
        notice.findViewById(R.id.button_agree).performClick();
        assertTrue(notice.isFinishing());

        // Agreeing records nothing: the notice is not marked as shown and comes up again.
        assertFalse(SettingsManagerSharePreferences.User.isOneMonthTrialAlreadyShowed(app));
        OneMonthTrialActivity again = Robolectric.buildActivity(OneMonthTrialActivity.class, intent).setup().get();
        // A false isFinishing right after setup means the new instance did not close itself during
        // create or resume.
        assertFalse(again.isFinishing());
    }
}
