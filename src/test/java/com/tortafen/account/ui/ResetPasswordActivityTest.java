/*
 * Tests the forgotten-password path from LoginActivity through CaptchaActivity to
 * ResetPasswordActivity against the local server. It checks that the new password replaces the old
 * one on the server and logs in at once, and that mismatched entries are caught on the screen
 * without any request.
 */
package com.tortafen.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.web.WebAgent;
import com.tortafen.account.web.post.GetPassByPhonePost;
import com.tortafen.accountsystem.R;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;

import org.junit.Test;

public class ResetPasswordActivityTest extends AccountScreensBase {

    @Test
    public void aForgottenPasswordIsResetWithTheCaptcha() throws Exception {
        server.accounts.put(PHONE, "secret1");
        LoginActivity login = open(LoginActivity.class, LoginActivity.getIntent(app, PHONE));
        // The forget-password link leads to the captcha screen for the number the login screen was
        // opened with.
        click(login.getWindow().getDecorView(), R.id.textView_forget_password);

        CaptchaActivity captchaScreen = open(CaptchaActivity.class, waitForStarted(CaptchaActivity.class));
        View captchaRoot = captchaScreen.getWindow().getDecorView();
        // The captcha is read from the server's per-number table, as the SMS would deliver it.
        String captcha = accounts.captchas.get(PHONE);
        assertNotNull(captcha);
        type(captchaRoot, R.id.edittext_captcha, captcha);
        click(captchaRoot, R.id.button_agree);

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, waitForStarted(ResetPasswordActivity.class));
        View root = reset.getWindow().getDecorView();
        type(root, R.id.edittext_password, "newpass2");
        type(root, R.id.edittext_confirm_password, "newpass2");
        click(root, R.id.button_login);

        // The new password logs in at once; the old one no longer does.
        waitForStarted(RegistrationUserInfoActivity.class);
        // The server's account now holds the new password in place of secret1.
        assertEquals("newpass2", server.accounts.get(PHONE));
        // The pass code saved locally after the reset maps back to PHONE on the server, so the new
        // password logged in.
        assertEquals(PHONE, server.passCodes.get(KingwayAccountSdk.getPassParse(app).getPassCode()));
        // Asks the server directly for a pass code using the old password as
        // TokenEncode.getPhoneID encodes it; the answer carries result code -4 instead of a pass
        // code.
        assertEquals(-4, WebAgent.PassCode.getPassCodeByPhone(app,
                new GetPassByPhonePost(app, PHONE, TokenEncode.getPhoneID("secret1"))).getResultCode());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void mismatchedPasswordsAreNotSent() throws Exception {
        // Opens the reset screen directly with fixed extras, so no earlier step sends a request
        // before the check.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, ResetPasswordActivity.getIntent(app, PHONE, "1234", "key_forget_password"));
        View root = reset.getWindow().getDecorView();
        type(root, R.id.edittext_password, "newpass2");
        type(root, R.id.edittext_confirm_password, "newpass3");
        click(root, R.id.button_login);
        assertEquals("確認密碼與原密碼不同，請再確認您輸入的密碼是否正確",
                ((android.widget.EditText) root.findViewById(R.id.edittext_confirm_password)).getError().toString());
        // No request of any kind reached the server.
        assertTrue(server.received.isEmpty());
    }
}
