/*
 * Holds only the body of an HTTP answer. hasError is true whenever the body is null, so either
 * error constructor, or a null body, counts as a failure.
 */
package com.calmeto.android.plugin.net;

/**
 * The outcome of HttpClient2.request: a body, or an error (its text, or 1 = time-out, 2 = bad
 * HTTP status), which leaves the body null.
 */
public final class HttpResponse2 {

    private String body;

    public HttpResponse2(String error) {
    }

    public HttpResponse2(String body, byte status) {
        this.body = body;
    }

    public HttpResponse2(int failure) {
    }

    public final boolean hasError() {
        return body == null;
    }

    public final String getBody() {
        return body;
    }
}
