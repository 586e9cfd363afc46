package com.tortafen.autoking.carservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.autoking.R;

import org.junit.Test;

public class ProfileSettingActivityTest extends HubScreensBase {

    /**
     * Set by openProfile; enterName and the tests look up rows in it, so openProfile must run
     * first.
     */
    ProfileSettingActivity profile;

    /** Opens the profile, taps the name row and enters the name in its dialog. */
    Dialog editName(String name) throws Exception {
        openProfile();
        return enterName(name);
    }

    void openProfile() throws Exception {
        profile = open(ProfileSettingActivity.class, new Intent(app, ProfileSettingActivity.class));
        // The load must have reached the server before the dialog is opened, because enterName
        // expects the loaded name already filled in.
        waitUntil(() -> server.received.contains("getLKUserData"));
        settle();
    }

    Dialog enterName(String name) throws Exception {
        click(profile.findViewById(R.id.profile_username).findViewById(R.id.linearLayout_parent));
        Dialog dialog = dialogWith(EditText.class);
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        // The prefilled name shows that the profile load finished before the edit begins.
        assertEquals("王小明", field.getText().toString());
        field.setText(name);
        // Returns without waiting, so each caller decides whether the dialog should close or stay
        // open.
        click(dialog.findViewById(R.id.button_positive));
        return dialog;
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndShown() throws Exception {
        Dialog dialog = editName("陳大文");

        // The dialog closes once the save is done; only after that are the server and SDK copies
        // compared.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("陳大文", accounts.profiles.get(PHONE).getString("username"));
        assertEquals("陳大文", KingwayAccountSdk.getUserInfo(app).getUserName());
        TextView summary = profile.findViewById(R.id.profile_username).findViewById(R.id.textView_summary);
        assertEquals("陳大文", summary.getText().toString());
    }

    @Test
    public void anEmptyNameIsRefusedAndNotSent() throws Exception {
        // Two spaces count as empty, so the name is refused on the client.
        Dialog dialog = editName("  ");

        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        assertNotNull(field.getError());
        assertTrue(dialog.isShowing());
        // The update request never reached the server, and the stored name is still the original.
        assertFalse(server.received.contains("updatelkuserdata"));
        assertEquals("王小明", accounts.profiles.get(PHONE).getString("username"));
    }

    @Test
    public void aNameTheServerRefusedIsNotSavedByTheNextEdit() throws Exception {
        openProfile();
        // Without the account the server refuses the update, which the test then waits for.
        server.accounts.remove(PHONE);
        Dialog nameDialog = enterName("陳大文");
        waitUntil(() -> server.received.contains("updatelkuserdata"));
        settle();
        // A refused save leaves the dialog open, so it is dismissed by hand before the next edit.
        assertTrue(nameDialog.isShowing());
        nameDialog.dismiss();

        // The account is restored so the email save can succeed.
        server.accounts.put(PHONE, PASSWORD);
        click(profile.findViewById(R.id.profile_email).findViewById(R.id.linearLayout_parent));
        Dialog emailDialog = dialogWith(EditText.class);
        find(emailDialog.getWindow().getDecorView(), EditText.class).setText("wen@example.com");
        click(emailDialog.findViewById(R.id.button_positive));

        waitUntil(() -> !emailDialog.isShowing());
        assertEquals("wen@example.com", accounts.profiles.get(PHONE).getString("email"));
        // The email save must not carry the refused name along: the server and the SDK both keep
        // the original name.
        assertEquals("王小明", accounts.profiles.get(PHONE).getString("username"));
        assertEquals("王小明", KingwayAccountSdk.getUserInfo(app).getUserName());
    }
}
