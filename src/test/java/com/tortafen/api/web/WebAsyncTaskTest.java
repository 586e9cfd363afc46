package com.tortafen.api.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.accountsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAsyncTaskTest {

    final Application context = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    int calls;

    private WebCallback<String> recorder() {
        return new WebCallback<String>() {
            @Override
            public void onPreExecute() {
                events.add("pre");
            }

            @Override
            public void onResultSucceed(String result) {
                events.add("succeed " + result);
            }

            @Override
            public void onResultFail() {
                events.add("fail");
            }

            @Override
            public void onResultFinal() {
                events.add("final");
            }
        };
    }

    private void run(WebAsyncTask<String> task) {
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultAndFailureReachTheCallback() {
        run(new AutoKingDialogWebAsyncTask<>(context, () -> "answer").setWebCallback(recorder()));
        run(new AutoKingDialogWebAsyncTask<String>(context, () -> {
            throw new IllegalStateException("no answer");
        }).setWebCallback(recorder()));

        assertEquals(List.of("pre", "succeed answer", "final", "pre", "fail", "final"), events);
    }

    @Test
    public void autoRetryRepeatsAMissingAnswer() {
        WebAgentCallback<String> second = () -> ++calls < 2 ? null : "answer " + calls;
        run(new WebAsyncTask<>(context, second).autoRetry().setWebCallback(recorder()));

        assertEquals(List.of("pre", "succeed answer 2", "final"), events);
    }

    @Test
    public void networkDownSkipsTheCallAndTellsTheUser() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        run(new AutoKingDialogWebAsyncTask<>(context, () -> "answer " + ++calls).setWebCallback(recorder()));
        assertEquals(0, calls);
        assertEquals(List.of("pre", "fail", "final"), events);
        assertEquals(context.getString(R.string.network_connect_error), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        run(new AutoKingDialogWebAsyncTask<>(context, () -> "answer").notShowNetworkDialog().setWebCallback(recorder()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
