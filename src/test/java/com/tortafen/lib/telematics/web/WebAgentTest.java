/*
 * Calls the telematics WebAgent and PrivacyAndTermsHelper against a local server, whose received
 * list records each request name. For the rider package, the first web call fetches a pass code
 * with the saved account. Later calls reuse that code until its saved stamp is older than
 * BaseWebAgent.PASSCODE_TIME. Privacy checks and agreements without a valid pass code or IMSI
 * reach the callback's failure method. The store list is split by ShowType and by the caller's
 * package, with only the paid mid marked as bought. The asynchronous helpers are awaited by idling
 * the main looper until enough callbacks are heard.
 */
package com.tortafen.lib.telematics.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.privacyandterms.PrivacyAndTermsCheck;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult;
import com.tortafen.lib.telematics.model.web.reponse.market.PlusStoreBasicServiceResult.ShowType;
import com.tortafen.lib.telematics.model.web.request.market.GetPlusServiceListRequest;
import com.tortafen.lib.telematics.model.web.request.news.CarNewsRequest;
import com.tortafen.lib.telematics.model.web.request.privacyandterms.PrivacyAndTermsAgreeRequest;
import com.tortafen.lib.telematics.utility.PrivacyAndTermsHelper;
import com.tortafen.lib.telematics.utility.SettingsManager;
import com.tortafen.stubs.StandInServer;
import com.tortafen.stubs.TelematicsActions;
import com.tortafen.utility.KkboxManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAgentTest {
    private static final String IMSI = "466920000000001";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The rider app: the one package this agent fetches pass codes for itself. */
    private static Context riderApp() {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                // Only getPackageName is overridden; every other call goes to the wrapped
                // application context.
                return "com.tortafen.telematicsrider.app.mobile";
            }
        };
    }

    private int passCodesFetched() {
        // Counts the GetPass entries among the request names the server has received.
        return Collections.frequency(server.received, "GetPass");
    }

    @Test
    public void passCodeIsFetchedOnceAndReusedForItsLifetime() {
        Context context = riderApp();
        // The account is registered on the server and also saved as the login, and the issued code
        // maps back to this account below.
        server.accounts.put("0912345678", "secret");
        SettingsManager.Login.setAccount(context, "0912345678");
        SettingsManager.Login.setPassword(context, "secret");

        // The request carries an empty pass code; the single GetPass counted below shows that the
        // agent fetched one for it and the news call reused it.
        PlusStoreBasicServiceResult store = WebAgent.Market.getPlusStoreBasicService(context, new GetPlusServiceListRequest("", IMSI));
        assertTrue(WebAgent.News.getCarNewsService(context, new CarNewsRequest(0)).isSuccess());
        assertTrue(store.isSuccess());
        assertEquals(1, passCodesFetched());
        String passCode = SettingsManager.PassCode.getPassCode(context);
        assertEquals("0912345678", server.passCodes.get(passCode));

        // a day later it has run out, and the next call fetches a new one
        context.getSharedPreferences(SettingsManager.PREFS_NAME_COMMON_SETTINGS, 0).edit()
                .putLong("passcode_stamp", System.currentTimeMillis() - BaseWebAgent.PASSCODE_TIME - 1).commit();
        assertTrue(WebAgent.News.getCarNewsService(context, new CarNewsRequest(0)).isSuccess());
        assertEquals(2, passCodesFetched());
        // The new fetch replaces the stored code with a different one.
        assertNotEquals(passCode, SettingsManager.PassCode.getPassCode(context));
    }

    @Test
    public void refusedCheckReachesTheCallersFailurePath() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        PrivacyAndTermsHelper.WebTaskCallbackCheck callback = new PrivacyAndTermsHelper.WebTaskCallbackCheck() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }

            @Override
            public void onSuccess(PrivacyAndTermsCheck result) {
                heard.add(result.getPrivacyLink());
            }
        };

        // The server never issued this pass code, so the check fails.
        PrivacyAndTermsHelper.check(context, "not-handed-out", IMSI, callback);
        // Awaited on its own so that the first failure is recorded before the next two calls
        // start, which keeps the order checked below.
        awaitCount(heard, 1);
        // issuePassCode registers a fresh valid code on the server; here the IMSI is empty
        // instead.
        PrivacyAndTermsHelper.check(context, server.issuePassCode(""), "", callback);
        PrivacyAndTermsHelper.check(context, server.issuePassCode(""), IMSI, callback);
        awaitCount(heard, 3);

        // The success callback records the privacy link from the server's answer.
        assertEquals(Arrays.asList("fail", "fail", "https://terms.example/privacy"), heard);
        // Three checks produced only two requests, so one of the failing calls ended before any
        // request was sent.
        assertEquals(2, Collections.frequency(server.received, "PrivacyAndTermsCheck"));

        PrivacyAndTermsHelper.WebTaskCallbackAgree agreeCallback = new PrivacyAndTermsHelper.WebTaskCallbackAgree() {
            @Override
            public void onFail() {
                heard.add("agree failed");
            }

            @Override
            public void onSuccess() {
                heard.add("agreed");
            }
        };
        PrivacyAndTermsAgreeRequest agree = new PrivacyAndTermsAgreeRequest(PrivacyAndTermsHelper.CAR_LOG_TYPE, IMSI,
                context.getPackageName(), "20170301", "1");
        // No pass code has been set on the request yet, and this first agreement fails.
        PrivacyAndTermsHelper.PrivacyAndTermsAgree(context, agree, agreeCallback);
        awaitCount(heard, 4);
        // With a freshly issued pass code set, the same request succeeds.
        agree.setPassCode(server.issuePassCode(""));
        PrivacyAndTermsHelper.PrivacyAndTermsAgree(context, agree, agreeCallback);
        awaitCount(heard, 5);

        assertEquals(Arrays.asList("agree failed", "agreed"), heard.subList(3, 5));
        // The server stores the agreed version string per IMSI, here the one passed in the
        // request.
        assertEquals("20170301", TelematicsActions.of(server).privacyAgreed.get(IMSI));
    }

    @Test
    public void storeItemsAreSortedIntoTheMarketTabsAndStayUnpaid() {
        Context context = RuntimeEnvironment.getApplication();
        // Marks mid 301 as paid for this IMSI before the list is fetched.
        TelematicsActions.of(server).paid.put(IMSI, Collections.singleton(301));
        GetPlusServiceListRequest request = new GetPlusServiceListRequest(server.issuePassCode(""), IMSI);

        // Called synchronously; the result is read right away.
        PlusStoreBasicServiceResult result = WebAgent.Market.getPlusStoreBasicService(context, request);

        // Asked with this app's package, APPS lists 101 and 501; with the other package, further
        // down, 101 drops out.
        assertEquals(Arrays.asList(101, 501), mids(result.getPlusStoreBasicItems(context.getPackageName(), ShowType.APPS)));
        assertEquals(Arrays.asList(401), mids(result.getPlusStoreBasicItems(context.getPackageName(), ShowType.COUPONS)));
        assertEquals(Arrays.asList(201, 301, 601), mids(result.getPlusStoreBasicItems(context.getPackageName(), ShowType.NETWORK)));
        // an app does not offer itself
        assertEquals(Arrays.asList(501), mids(result.getPlusStoreBasicItems(KkboxManager.KKBOX_PACKAGENAME, ShowType.APPS)));
        for (PlusStoreBasicItem item : result.getPlusStoreBasicItems()) {
            // Across all tabs, an item counts as bought exactly when its mid is 301, the one
            // marked paid above.
            assertEquals(item.getMid() == 301, PlusStoreBasicItem.Helper.getBuyableHasBuy(item));
        }
    }

    /**
     * Collects the mids in list order, so the list assertions also check ordering.
     */
    private static List<Integer> mids(List<PlusStoreBasicItem> items) {
        List<Integer> mids = new ArrayList<>();
        for (PlusStoreBasicItem item : items) {
            mids.add(item.getMid());
        }
        return mids;
    }

    /** Runs the main looper until the background tasks have called back count times. */
    private static void awaitCount(List<String> heard, int count) {
        // Waits up to 10 s of wall time, idling the main looper every 20 ms so that callbacks
        // posted to it run. It returns without failing, so the assertions afterwards catch a
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the loop continues until the count or the
                // deadline is reached.
                Thread.currentThread().interrupt();
            }
        }
    }
}
