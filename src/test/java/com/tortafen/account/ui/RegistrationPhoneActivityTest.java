/*
 * Walks the whole phone registration through its screens: the number on the on-screen keypad, the
 * captcha, the password, the user details, the car details, then the finish screen. It then checks
 * what the server and the local SDK hold. The helpers find keypad buttons by their label and pager
 * pages by a field they show, since the pages are fragments whose views exist only once added. A
 * second test checks that bad numbers get a field error and send no request.
 */
package com.tortafen.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.accountsystem.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RegistrationPhoneActivityTest extends AccountScreensBase {

    /** Presses the keys of the on-screen keypad. */
    static void typeOnKeypad(View keypad, String keys) {
        // Each character is pressed as its own key; a character with no matching button is skipped
        // without notice, because pressKey's result is ignored.
        for (char key : keys.toCharArray()) {
            pressKey(keypad, String.valueOf(key));
        }
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the label; it clicks the
     * first match, stops, and returns whether one was found.
     */
    static boolean pressKey(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order and the first match wins, so a later button with
                // the same label is never pressed.
                if (pressKey(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page of the registration pager that shows the given field. */
    static View page(RegistrationUserInfoActivity activity, int fieldId) {
        // Only fragments already added to the manager are listed, so a page that has not been
        // created yet cannot be found.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : pages) {
            // A fragment whose view is not yet created is skipped instead of dereferenced.
            if (fragment.getView() != null && fragment.getView().findViewById(fieldId) != null) {
                return fragment.getView();
            }
        }
        // Fails the test instead of returning null, so a missing page shows up here and not as a
        // later NullPointerException.
        throw new AssertionError("no page shows the field");
    }

    @Test
    public void registersAPhoneAccount() throws Exception {
        RegistrationPhoneActivity phoneScreen = open(RegistrationPhoneActivity.class, RegistrationPhoneActivity.getIntent(app));
        View root = phoneScreen.getWindow().getDecorView();
        // Types a wrong last digit, presses the switch_back key and then types 8: 0912345670, then
        // 091234567, then 0912345678, which is PHONE only if that key removes the last digit.
        typeOnKeypad(root.findViewById(R.id.custom_keyboard_widget), "0912345670");
        pressKey(root.findViewById(R.id.custom_keyboard_widget), getString(R.string.switch_back));
        typeOnKeypad(root.findViewById(R.id.custom_keyboard_widget), "8");
        click(root, R.id.button_agree);

        // The captcha the server sent by SMS.
        Intent captchaIntent = waitForStarted(CaptchaActivity.class);
        // The server keeps the captcha it generated for each number, so the test reads the code
        // the SMS would carry.
        String captcha = accounts.captchas.get(PHONE);
        assertNotNull(captcha);
        CaptchaActivity captchaScreen = open(CaptchaActivity.class, captchaIntent);
        View captchaRoot = captchaScreen.getWindow().getDecorView();
        // Picks a code sure to differ from the real one: 1111 when the captcha is 0000, otherwise
        // 0000.
        type(captchaRoot, R.id.edittext_captcha, captcha.equals("0000") ? "1111" : "0000");
        click(captchaRoot, R.id.button_agree);
        // Waits for this exact text rather than any toast, so an earlier toast cannot satisfy the
        // wait.
        waitUntil(() -> "驗證碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("驗證碼錯誤", ShadowToast.getTextOfLatestToast());
        type(captchaRoot, R.id.edittext_captcha, captcha);
        click(captchaRoot, R.id.button_agree);

        RegistrationUserInfoActivity userInfo = open(RegistrationUserInfoActivity.class, waitForStarted(RegistrationUserInfoActivity.class));
        // The password page is found through its confirm field, which only that page shows.
        View passwordPage = page(userInfo, R.id.edittext_confirm_password);
        type(passwordPage, R.id.edittext_password, "secret1");
        type(passwordPage, R.id.edittext_confirm_password, "secret2");
        click(passwordPage, R.id.button_agree);
        // Mismatched passwords leave an error on the confirm field and keep the user on the
        // password page.
        assertNotNull(((android.widget.EditText) passwordPage.findViewById(R.id.edittext_confirm_password)).getError());
        type(passwordPage, R.id.edittext_confirm_password, "secret1");
        click(passwordPage, R.id.button_agree);

        View userPage = page(userInfo, R.id.edittext_email);
        type(userPage, R.id.edittext_email, "driver@example.com");
        click(userPage, R.id.button_agree);

        // The car page is a third fragment added only after the user page is accepted, so the
        // lookup waits until three fragments exist.
        waitUntil(() -> userInfo.getSupportFragmentManager().getFragments().size() == 3);
        View carPage = page(userInfo, R.id.register_car_brand);
        type(carPage, R.id.register_car_brand, "TOYOTA");
        type(carPage, R.id.register_car_type, "ALTIS");
        type(carPage, R.id.register_car_year, "2018");
        // The plate is typed in two parts; the server's car record later holds them joined by a
        // hyphen as ABC-1234.
        type(carPage, R.id.register_car_license_first, "ABC");
        type(carPage, R.id.register_car_license_second, "1234");
        click(carPage, R.id.button_agree);

        RegistrationFinishedActivity finished = open(RegistrationFinishedActivity.class, waitForStarted(RegistrationFinishedActivity.class));
        // The server stores the password accepted on the second try, not the mismatched first
        // entry.
        assertEquals("secret1", server.accounts.get(PHONE));
        assertEquals("ABC-1234", accounts.cars.get(IMSI).getString("VehicleLicense"));
        assertEquals(PHONE, accounts.bindings.get(IMSI));
        assertEquals(PHONE, KingwayAccountSdk.getUserInfo(app).getAccount());
        // The new member's pass code is fetched with the new password.
        waitUntil(() -> server.passCodes.containsValue(PHONE));
        assertTrue(server.passCodes.containsValue(PHONE));

        // Agreeing on the finish screen broadcasts register_completed and closes the screen.
        click(finished.getWindow().getDecorView(), R.id.button_agree);
        assertTrue(broadcastSent("com.tortafen.register_completed"));
        assertTrue(finished.isFinishing());
    }

    @Test
    public void aWrongNumberIsRefusedBeforeAnyRequest() throws Exception {
        RegistrationPhoneActivity phoneScreen = open(RegistrationPhoneActivity.class, RegistrationPhoneActivity.getIntent(app));
        View root = phoneScreen.getWindow().getDecorView();
        // A click with the field still empty already sets an error.
        click(root, R.id.button_agree);
        assertNotNull(((android.widget.EditText) root.findViewById(R.id.edittext_phonenumber)).getError());

        // Ten digits starting with 08 are refused with the format message.
        typeOnKeypad(root.findViewById(R.id.custom_keyboard_widget), "0812345678");
        click(root, R.id.button_agree);
        assertEquals("手機號碼格式錯誤", ((android.widget.EditText) root.findViewById(R.id.edittext_phonenumber)).getError().toString());
        // Runs pending main-thread work before checking that no PhoneRegister request was
        // received.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.received.contains("PhoneRegister"));
    }

    /**
     * Reads the label from the app's resources, so the keypad button is matched by the text it
     * really shows.
     */
    String getString(int id) {
        return app.getString(id);
    }
}
