/*
 * Parses the whole response body as one String for callbacks that want text.
 */
package com.quamelor.battery.net.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException
    {
        return response.body().string() ;
    }
}
