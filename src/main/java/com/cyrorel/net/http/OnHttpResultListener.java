/*
 * A callback interface whose single method receives the request's HttpResult.
 */
package com.cyrorel.net.http;

/**
 * Receives the outcome of {@link HttpApp#request(HttpSession)} on the main thread.
 */
public interface OnHttpResultListener {

    void onHttpResult(HttpResult result);
}
