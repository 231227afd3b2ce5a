/*
 * Builds a GET call: build passes the collected url, tag, params, headers and id to a GetRequest
 * and returns its RequestCall.
 */
package com.quamelor.battery.net.builder;

import com.quamelor.battery.net.request.GetRequest;
import com.quamelor.battery.net.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers, id).build();
    }
}
