/*
 * Tests LoginActivity against the local server. A right password stores the member and a pass
 * code, a wrong one shows the server's refusal as a toast, and empty or malformed passwords get a
 * field error without any request.
 */
package com.tortafen.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.accountsystem.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AccountScreensBase {

    /**
     * Registers PHONE with password secret1 on the server before the screen opens, so every test
     * logs in against a known account; the decor view is returned for findViewById lookups.
     */
    View openLogin() {
        server.accounts.put(PHONE, "secret1");
        LoginActivity login = open(LoginActivity.class, LoginActivity.getIntent(app, PHONE));
        return login.getWindow().getDecorView();
    }

    @Test
    public void theRightPasswordLogsInAndOpensTheCarInfo() throws Exception {
        View root = openLogin();
        type(root, R.id.edittext_password, "secret1");
        click(root, R.id.button_login);

        Intent carInfo = waitForStarted(RegistrationUserInfoActivity.class);
        // After a login the car info screen opens in edit mode, which the boolean extra carries.
        assertTrue(carInfo.getBooleanExtra(RegistrationUserInfoActivity.BUNLDE_KEY_EDIT_CARINFO_MODE, false));
        assertEquals(PHONE, KingwayAccountSdk.getUserInfo(app).getAccount());
        // The pass code saved locally maps back to PHONE in the server's table, so the local login
        // matches the server's record.
        assertEquals(PHONE, server.passCodes.get(KingwayAccountSdk.getPassParse(app).getPassCode()));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        View root = openLogin();
        type(root, R.id.edittext_password, "secret9");
        click(root, R.id.button_login);

        // Waits for any toast at all, then checks that it is the wrong-password message.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // A null here means the refused login started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(KingwayAccountSdk.isLogined(app));
    }

    @Test
    public void anEmptyOrBadPasswordIsNotSent() throws Exception {
        View root = openLogin();
        EditText password = root.findViewById(R.id.edittext_password);
        // The first click happens with the field still empty, so the blank-password error is
        // expected before any format check.
        click(root, R.id.button_login);
        assertEquals("密碼不可輸入空白，請再確認您輸入的密碼是否正確", password.getError().toString());

        // "abc" passes the blank check but is refused by the format check, which sets the second
        // message.
        type(root, R.id.edittext_password, "abc");
        click(root, R.id.button_login);
        assertEquals("密碼格式錯誤，請再確認您輸入的密碼是否正確", password.getError().toString());
        // received lists the request names the server got; no GetPass means neither refused
        // attempt reached it.
        assertFalse(server.received.contains("GetPass"));
    }
}
