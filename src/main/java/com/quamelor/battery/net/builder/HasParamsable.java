/*
 * Contract for request builders that take parameters, each returning an OkHttpRequestBuilder.
 */
package com.quamelor.battery.net.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
