package com.tortafen.account.ui;

import android.app.Activity;

import com.tortafen.account.model.UserInfo;
import com.tortafen.account.utility.KingwayAccountSdk;

/**
 * The member's password change, which runs through the captcha and reset screens
 * ("key_change_password"). When the reset screen has set the new password, the stored member
 * takes it and a pass code is fetched with it.
 */
public class ChangePasswordActivity {

    /**
     * Written by setIsRunning; static, so the value holds for the whole process, not one screen.
     */
    private static boolean sIsRunning;

    /**
     * Stores the new password (Base64, as the member's password is kept) and fetches the member's
     * pass code with it.
     */
    public static void getPassCode(Activity activity, String phoneNumber, String encodePassword) {
        // The whole stored member is read, changed and written back, so its other fields are kept.
        UserInfo userInfo = KingwayAccountSdk.getUserInfo(activity);
        userInfo.setAccount(phoneNumber);
        userInfo.setPassword(encodePassword);
        KingwayAccountSdk.setUserInfo(activity, userInfo);
        // Called after the member is stored, with the same userInfo that now holds the new
        // password.
        RegistrationUserInfoActivity.regetPassCode(activity, userInfo);
    }

    /**
     * Whether a password change is under way.
     */
    public static void setIsRunning(boolean isRunning) {
        sIsRunning = isRunning;
    }
}
