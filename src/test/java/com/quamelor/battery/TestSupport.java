package com.quamelor.battery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TestSupport {

    /**
     * A client that sends the app's fixed .example URLs to a server on this machine, keeping the
     * original host in the Host header.
     */
    public static OkHttpClient localClient(String hostPort) {
        // Only hosts ending in .example are sent to hostPort. Only the path is carried over, so
        // any query string is dropped. The original host stays in the Host header so a local
        // server can answer by it.
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (url.host().endsWith(".example")) {
                request = request.newBuilder().url("http://" + hostPort + url.encodedPath())
                        .header("Host", url.host()).build();
            }
            return chain.proceed(request);
        }).build();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // This is a wall-clock limit. Idling the main looper runs posted work and LiveData
        // deliveries, and yielding lets download threads move on.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
