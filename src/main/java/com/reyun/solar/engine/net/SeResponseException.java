package com.reyun.solar.engine.net;

import java.io.IOException;

/**
 * An answer outside 2xx.
 */
public final class SeResponseException extends IOException {
    private final int code;
    private final boolean responded;

    /**
     * @param responded true when the server did answer, with the given code
     */
    public SeResponseException(String message, int code, boolean responded) {
        super(code + " " + message);
        this.code = code;
        this.responded = responded;
    }
}
