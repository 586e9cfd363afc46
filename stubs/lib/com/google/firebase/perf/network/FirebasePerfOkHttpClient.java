package com.google.firebase.perf.network;

// Stands in for Firebase Performance Monitoring's OkHttp wrapper (not served here): it runs the
// call and measures nothing.

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
