/*
 * Immutable pairing of a session with its error kind, where null means success.
 */
package com.cyrorel.net.http;

/**
 * The outcome of one request: success, or the kind of failure with its extra values
 * (for RESPONSE_ERROR the HTTP status code first).
 */
public class HttpResult {

    public enum HttpError {
        CONNECT_FAILED, CONNECT_TIME_OUT, RESPONSE_ERROR, ERROR, OUT_OF_MEMORY, CANCEL
    }

    private final HttpSession httpSession;
    private final HttpError httpError;
    private final Object[] extra;

    /**
     * Package-private, so only net.http code creates results; with no extras, extra is an empty
     * array, as for CANCEL.
     */
    HttpResult(HttpSession httpSession, HttpError httpError, Object... extra) {
        this.httpSession = httpSession;
        this.httpError = httpError;
        this.extra = extra;
    }

    /**
     * Any status outside 200-299 is RESPONSE_ERROR, so a 404 is not a success even when it has a
     * body.
     */
    public boolean isSuccess() {
        return httpError == null;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    public Object[] getExtra() {
        return extra;
    }
}
