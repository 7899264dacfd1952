/*
 * Request values are made by Builder, which starts with GET, an empty header map and no body;
 * build() passes the builder's fields into the private constructor.
 */
package com.braletor.ads.network;

import com.braletor.ads.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request for NetWorkTools: url, method, headers and an optional body.
 */
public class Request {
    private String url;
    private String method;
    private Map<String, String> headers;
    private String body;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        // The builder's map itself is kept, not copied, so addHeader on that builder after build()
        // also changes the Request already built.
        headers = builder.headers;
        body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public static class Builder {
        private String url;
        /**
         * GET unless method() is called.
         */
        private String method = Constant.GET;
        /**
         * Never null, so NetWorkTools can call containsKey on it directly.
         */
        private Map<String, String> headers = new HashMap<>();
        private String body;

        public Builder(String url) {
            this.url = url;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * Adding the same key twice keeps the last value.
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * A non-null body makes NetWorkTools open output and send it.
         */
        public Builder addBody(String body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
