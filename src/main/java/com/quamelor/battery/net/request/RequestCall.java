/*
 * Runs one request asynchronously. execute builds the OkHttp Request, enqueues it on the shared
 * client, and routes each outcome to exactly one callback method. Parsing runs on OkHttp's
 * background thread, while onResponse and onError are posted to the main thread through the
 * delivery executor.
 */
package com.quamelor.battery.net.request;

import com.quamelor.battery.net.OkHttpUtils;
import com.quamelor.battery.net.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Enqueues one request on the shared client and hands the outcome to a Callback.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public <T> void execute(Callback<T> callback) {
        int id = okHttpRequest.getId();
        // The holder is looked up at execute time, so an initClient call made before execute takes
        // effect.
        Executor delivery = OkHttpUtils.getInstance().getDelivery();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.execute(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed when this block ends, so parseNetworkResponse must finish
                // reading the body before it returns.
                try (Response r = response) {
                    // A call canceled before its response is handled ends in onError with the
                    // message "Canceled".
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    // A non-2xx status, for example 404, gives onError with "Request failed with
                    // code 404", and the body is not parsed.
                    if (!r.isSuccessful()) {
                        throw new IOException("Request failed with code " + r.code());
                    }
                    // An exception thrown while parsing also reaches onError instead of
                    // onResponse.
                    T result = callback.parseNetworkResponse(r, id);
                    delivery.execute(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    delivery.execute(() -> callback.onError(call, e, id));
                }
            }
        });
    }
}
