/*
 * Exercises the screens shown when the account server blocks the unit: the suspended screen, the
 * account error screen reached from phone registration, and the unbind dialog that counts down to
 * a factory reset. Each test puts its server state into the AccountActions maps before any screen
 * makes a request, then drives RegistrationPhoneActivity as the user would. Head-unit effects are
 * read through lastHeadUnitCommand, which returns the latest command broadcast.
 */
package com.tortafen.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.accountsystem.R;

import org.junit.Test;

import java.time.Duration;

public class ErrorScreensTest extends AccountScreensBase {

    @Test
    public void theSuspendedScreenLocksTheHomeKeyAndShowsTheImsi() {
        SuspendedErrorActivity suspended = open(SuspendedErrorActivity.class, SuspendedErrorActivity.getIntent(app));
        // The label joins its text prefix, which ends in a full-width colon, with the IMSI that
        // the base class set as the telephony subscriber id.
        assertEquals("IMSI：" + IMSI, ((TextView) suspended.findViewById(R.id.textView_imsi)).getText().toString());
        assertEquals(ItsBroadcastApi.CMD_HOME_KEY_DISABLE, lastHeadUnitCommand());
    }

    @Test
    public void aSuspendedAccountGetsTheAccountErrorScreen() throws Exception {
        // The number is marked suspended on the server before the registration request, so the
        // server's answer is what routes to the error screen.
        accounts.suspended.add(PHONE);
        RegistrationPhoneActivity phoneScreen = open(RegistrationPhoneActivity.class, RegistrationPhoneActivity.getIntent(app));
        type(phoneScreen.getWindow().getDecorView(), R.id.edittext_phonenumber, PHONE);
        click(phoneScreen.getWindow().getDecorView(), R.id.button_agree);

        // waitForStarted only checks the queued intent; open then builds the activity from it so
        // its layout can be read.
        AccountErrorActivity error = open(AccountErrorActivity.class, waitForStarted(AccountErrorActivity.class));
        assertEquals("此帳號已停用，請聯絡客服", ((TextView) error.findViewById(R.id.textView_message)).getText().toString());
        assertEquals(ItsBroadcastApi.CMD_HOME_KEY_DISABLE, lastHeadUnitCommand());
    }

    @Test
    public void aUnitBoundToAnotherAccountIsUnboundAndReset() throws Exception {
        // The unit's IMSI is already bound to a different number, so registering PHONE meets a
        // binding to another account.
        accounts.bindings.put(IMSI, "0987654321");
        RegistrationPhoneActivity phoneScreen = open(RegistrationPhoneActivity.class, RegistrationPhoneActivity.getIntent(app));
        type(phoneScreen.getWindow().getDecorView(), R.id.edittext_phonenumber, PHONE);
        click(phoneScreen.getWindow().getDecorView(), R.id.button_agree);

        UnBindDialogActivity unbind = open(UnBindDialogActivity.class, waitForStarted(UnBindDialogActivity.class));
        // The binding is gone by the time the dialog opens, so the unbind request completes before
        // the screen starts.
        assertTrue(accounts.bindings.isEmpty());
        // idleFor advances the main looper's clock by five seconds, running the countdown's
        // delayed posts without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((TextView) unbind.findViewById(R.id.textview_title)).getText().toString().endsWith("秒後將回復原廠設定"));
        assertEquals(ItsBroadcastApi.CMD_HOME_KEY_DISABLE, lastHeadUnitCommand());

        // Seven more seconds, twelve in all, get past the end of the countdown: the last command
        // becomes the factory reset and the dialog finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(ItsBroadcastApi.CMD_FACTORY_RESET, lastHeadUnitCommand());
        assertTrue(unbind.isFinishing());
    }
}
