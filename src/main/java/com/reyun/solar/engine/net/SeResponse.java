package com.reyun.solar.engine.net;

/**
 * An HTTP answer: status code, message and the whole body read as text.
 */
public final class SeResponse {
    /**
     * Code of a request that got no answer.
     */
    private static final int CODE_OKHTTP_FAILED = -1;

    private final int code;
    private final String message;
    private final Body body;

    private SeResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = new Body(body);
    }

    public static SeResponse create(int code, String message, String body) {
        return new SeResponse(code, message, body);
    }

    public static SeResponse createOkHttpFalied() {
        return new SeResponse(CODE_OKHTTP_FAILED, "okhttp failed", "");
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static final class Body {
        private final String content;

        private Body(String content) {
            this.content = content;
        }

        public String string() {
            return content;
        }
    }
}
