/*
 * A fluent base builder in which each setter returns the subclass type T, so calls such as
 * get().url(u).tag(t).build() chain without casts. Only url and tag have setters here, so headers
 * and params stay null and id stays 0 unless a subclass sets them.
 */
package com.quamelor.battery.net.builder;

import com.quamelor.battery.net.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public abstract RequestCall build();
}
