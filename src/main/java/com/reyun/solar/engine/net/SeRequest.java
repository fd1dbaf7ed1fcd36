/*
 * Builder-style request: each setter returns the same object, the method starts as GET, and post
 * stores the body and content type.
 */
package com.reyun.solar.engine.net;

/**
 * An HTTP request: a GET by default, or a POST with a body and its content type.
 */
public final class SeRequest {
    /**
     * 15 * 1000 = 15000 ms. The field copying it is final, so every request uses this timeout.
     */
    private static final int DEFAULT_TIMEOUT_MILLSECONDS = 15 * 1000;

    private String url;
    private String method = "GET";
    private String body;
    private String contentType;
    private final int timeOutMillseconds = DEFAULT_TIMEOUT_MILLSECONDS;

    private SeRequest() {
    }

    public static SeRequest create() {
        return new SeRequest();
    }

    public SeRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Switching back to GET leaves any body and content type from an earlier post in place.
     */
    public SeRequest get() {
        method = "GET";
        return this;
    }

    public SeRequest post(String body, String contentType) {
        method = "POST";
        this.body = body;
        this.contentType = contentType;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public int getTimeOutMillseconds() {
        return timeOutMillseconds;
    }
}
