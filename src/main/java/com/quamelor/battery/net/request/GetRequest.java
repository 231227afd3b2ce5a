/*
 * Request whose body is always null and whose HTTP method is GET, built from the inherited
 * builder.
 */
package com.quamelor.battery.net.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest
{
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        super(url, tag, params, headers,id);
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        return null ;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        // The requestBody argument is ignored, because a GET is sent with no body.
        return builder.get().build();
    }
}
