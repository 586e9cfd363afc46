/*
 * Tests the first registration screen and the ads clause that follows it. Going online and
 * agreeing leads to phone registration in value-added mode, while refusing the clause keeps basic
 * mode. Declining the privacy terms, once the dialog confirms it, finishes offline with the home
 * key enabled again. One test runs under MyApplication and checks through TelematicsActions that
 * the ads-terms and privacy consents reach the server.
 */
package com.tortafen.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.tortafen.MyApplication;

import com.tortafen.account.utility.ItsBroadcastApi;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.accountsystem.R;
import com.tortafen.stubs.TelematicsActions;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class StartRegistrationActivityTest extends AccountScreensBase {

    @Test
    public void agreeingStartsThePhoneRegistration() throws Exception {
        StartRegistrationActivity start = open(StartRegistrationActivity.class, StartRegistrationActivity.getIntent(app));

        // The online button leads to the ads clause screen.
        click(start.getWindow().getDecorView(), R.id.button_online);
        AdsClauseActivity adsClause = open(AdsClauseActivity.class, waitForStarted(AdsClauseActivity.class));

        click(adsClause.getWindow().getDecorView(), R.id.button_agree);
        waitForStarted(RegistrationPhoneActivity.class);
        // The clause screen closes itself once the choice is made.
        assertTrue(adsClause.isFinishing());
        assertEquals(KingwayAccountSdk.MODE_VALUE_ADDED, KingwayAccountSdk.getMode(app));
    }

    /**
     * This test alone runs with MyApplication instead of the plain Application that the base class
     * configures.
     */
    @Test
    @Config(application = MyApplication.class)
    public void theServerHoldsTheConsentGivenAndThePlansAreFetchedAgain() throws Exception {
        // TelematicsActions records the consent values the server receives, keyed by the unit's
        // IMSI.
        TelematicsActions terms = TelematicsActions.of(server);
        StartRegistrationActivity start = open(StartRegistrationActivity.class, StartRegistrationActivity.getIntent(app));
        click(start.getWindow().getDecorView(), R.id.button_online);
        AdsClauseActivity adsClause = open(AdsClauseActivity.class, waitForStarted(AdsClauseActivity.class));
        click(adsClause.getWindow().getDecorView(), R.id.button_agree);

        // By the time the plan request GetPlusStoreBasicService has arrived, the ads-terms consent
        // must already be on the server under the unit's IMSI.
        waitUntil(() -> server.received.contains("GetPlusStoreBasicService"));
        assertEquals("20161219", terms.adTermsAgreed.get(IMSI));

        // The finish screen is built from a bare intent; the privacy consent it sends is then
        // polled for.
        open(RegistrationFinishedActivity.class, new Intent(app, RegistrationFinishedActivity.class));
        waitUntil(() -> terms.privacyAgreed.containsKey(IMSI));
        assertEquals("20170301", terms.privacyAgreed.get(IMSI));
    }

    @Test
    public void refusingTheAdsClauseKeepsTheBasicMode() throws Exception {
        StartRegistrationActivity start = open(StartRegistrationActivity.class, StartRegistrationActivity.getIntent(app));
        click(start.getWindow().getDecorView(), R.id.button_online);
        AdsClauseActivity adsClause = open(AdsClauseActivity.class, waitForStarted(AdsClauseActivity.class));

        click(adsClause.getWindow().getDecorView(), R.id.button_disagree);
        waitForStarted(RegistrationPhoneActivity.class);
        assertEquals(KingwayAccountSdk.MODE_BASIC, KingwayAccountSdk.getMode(app));
    }

    @Test
    public void disagreeingGoesOfflineAfterTheConfirmation() throws Exception {
        StartRegistrationActivity start = open(StartRegistrationActivity.class, StartRegistrationActivity.getIntent(app));
        // Opening the first screen alone has already disabled the home key.
        assertEquals(ItsBroadcastApi.CMD_HOME_KEY_DISABLE, lastHeadUnitCommand());

        click(start.getWindow().getDecorView(), R.id.textView_disagree_privacy_and_terms);
        // The latest dialog shown is the confirmation raised by the disagree link.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.getWindow().getDecorView(), R.id.button_positive);

        assertTrue(start.isFinishing());
        assertEquals(KingwayAccountSdk.MODE_OFFLINE, KingwayAccountSdk.getMode(app));
        // Confirming enables the home key again, so that is now the last command broadcast.
        assertEquals(ItsBroadcastApi.CMD_HOME_KEY_ENABLE, lastHeadUnitCommand());
        assertTrue(broadcastSent("com.tortafen.register_completed"));
    }
}
