/*
 * A process-wide holder of one OkHttpClient and a main-thread Executor. get() starts a GetBuilder,
 * and its RequestCall looks this holder up when executed, both for the client and to deliver
 * callbacks. initClient replaces the holder outright, which is how the test points requests at a
 * local server.
 */
package com.quamelor.battery.net;

import android.os.Handler;
import android.os.Looper;

import com.quamelor.battery.net.builder.GetBuilder;

import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient and the executor that delivers callbacks on the main thread.
 */
public class OkHttpUtils {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Executor delivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        Handler handler = new Handler(Looper.getMainLooper());
        // Runnables are posted to the main looper, so callbacks run on the UI thread in the order
        // they were delivered.
        delivery = handler::post;
    }

    /**
     * Makes every later request go through the given client.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Replaces any earlier instance, including one created lazily by getInstance; only
        // requests executed after this call use the new client.
        instance = new OkHttpUtils(okHttpClient);
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    // Without initClient, the first caller gets a default OkHttpClient.
                    instance = new OkHttpUtils(new OkHttpClient());
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Executor getDelivery() {
        return delivery;
    }

    /**
     * Cancels both waiting and running calls whose request tag equals tag; a null tag throws
     * NullPointerException.
     */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
