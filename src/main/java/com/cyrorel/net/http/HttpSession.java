/*
 * Builds and sends one request with HttpURLConnection and keeps the status, headers and body on
 * the session for the caller to read after HttpApp delivers the result. execute decides where
 * parameters go: in the query string for any method but POST, as a JSON body when jsonParam is set
 * or the type is JSON, and otherwise as a form body. Exceptions and out-of-memory errors are
 * caught and returned as an HttpResult kind rather than thrown.
 */
package com.cyrorel.net.http;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyrorel.os.MyEngine;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request and its response. Subclasses set the address, method, parameters and headers;
 * {@link HttpApp} sends it. Parameters and headers are read at send time, and the same session can
 * be sent again (its response state is reset each time).
 */
public class HttpSession {

    public enum HttpMethod {
        GET, POST, DELETE
    }

    public enum ContentType {
        FORM, JSON
    }

    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 20000;

    private String address;
    private HttpMethod httpMethod = HttpMethod.POST;
    private ContentType contentType = ContentType.FORM;
    private String jsonParam;
    private final List<HttpPair> requestParams = new ArrayList<>();
    private final List<HttpPair> requestHeaders = new ArrayList<>();
    // Values stashed by the caller; they stay across responses.
    private final List<HttpPair> addedResponseHeaders = new ArrayList<>();
    /**
     * null until a response arrives; rebuilt on each response from the stashed pairs plus the
     * server's headers.
     */
    private List<HttpPair> responseHeaders;
    private Object responseData;
    private int responseCode;
    private byte[] errorBody;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void addParam(String name, String value) {
        requestParams.add(new HttpPair(name, value));
    }

    public void addHeader(String name, String value) {
        requestHeaders.add(new HttpPair(name, value));
    }

    /** Sets the request body, sent as it is. */
    public void addJsonParam(String json) {
        jsonParam = json;
    }

    public List<HttpPair> getRequestParams() {
        return requestParams;
    }

    public List<HttpPair> getRequestHeaders() {
        return requestHeaders;
    }

    /** Stashes a value among the response headers; it stays there across responses. */
    public void addResponseHeaders(String name, String value) {
        // Each stashed name is unique: an existing pair's value is replaced instead of a second
        // pair being added.
        for (HttpPair pair : addedResponseHeaders) {
            if (pair.getName().equals(name)) {
                pair.setValue(value);
                return;
            }
        }
        HttpPair pair = new HttpPair(name, value);
        addedResponseHeaders.add(pair);
        // After a response, the new pair also joins the current list at once, as well as future
        // ones.
        if (responseHeaders != null) {
            responseHeaders.add(pair);
        }
    }

    /** The response headers with the server's spelling, or null before any response or stashed value. */
    public List<HttpPair> getResponseHeaders() {
        if (responseHeaders == null && !addedResponseHeaders.isEmpty()) {
            // Returns a copy, so adding to the result doesn't change the stash.
            return new ArrayList<>(addedResponseHeaders);
        }
        return responseHeaders;
    }

    /** The body: a Bitmap for an image, otherwise text; after an error status, the error body. */
    public Object getResponseData() {
        return responseData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The error body the server sent with an error status, or null. */
    public InputStream getErrorInputStream() {
        // Gives a fresh stream on each call, so the body can be read more than once.
        return errorBody == null ? null : new ByteArrayInputStream(errorBody);
    }

    /** Sends the request on the calling thread. */
    HttpResult execute() {
        // Clears what the last send left, so a failure this time never shows an old body or code.
        responseHeaders = null;
        responseData = null;
        responseCode = 0;
        errorBody = null;
        HttpURLConnection connection = null;
        try {
            List<HttpPair> params = getRequestParams();
            List<HttpPair> headers = getRequestHeaders();
            String url = address;
            byte[] body = null;
            String type = null;
            if (httpMethod != HttpMethod.POST) {
                String query = encode(params);
                if (!query.isEmpty()) {
                    // Appends with & when the address already has a query; for example x?a=1 with
                    // b=2 becomes x?a=1&b=2.
                    url += (url.contains("?") ? "&" : "?") + query;
                }
            } else if (jsonParam != null || contentType == ContentType.JSON) {
                // jsonParam wins, and params are then not sent at all; with only the JSON type
                // set, params become a flat object of strings.
                body = (jsonParam != null ? jsonParam : toJson(params)).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            } else {
                body = encode(params).getBytes(StandardCharsets.UTF_8);
                type = "application/x-www-form-urlencoded;charset=UTF-8";
            }
            log("request " + httpMethod + " " + url + (body == null ? "" : " " + new String(body, StandardCharsets.UTF_8)));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(httpMethod.name());
            connection.setUseCaches(false);
            // setRequestProperty replaces, so a repeated header name keeps its last value.
            for (HttpPair header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            if (body != null) {
                // A Content-Type header the caller set is kept.
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", type);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Waits for the status; a connection or timeout problem surfaces here or at the body
            // write above.
            responseCode = connection.getResponseCode();
            // Stashed pairs come first and are the same objects, so later updates through
            // addResponseHeaders show in this list.
            List<HttpPair> received = new ArrayList<>(addedResponseHeaders);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line rather than a header, so it is skipped.
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        received.add(new HttpPair(field.getKey(), value));
                    }
                }
            }
            responseHeaders = received;
            Charset charset = charset(connection.getContentType());
            // Any status outside 200-299 ends here as RESPONSE_ERROR with the status as extra;
            // responseData stays null when there is no error stream.
            if (responseCode < 200 || responseCode >= 300) {
                InputStream error = connection.getErrorStream();
                if (error != null) {
                    errorBody = read(error);
                    responseData = new String(errorBody, charset);
                }
                log("response " + responseCode + " " + responseData);
                return new HttpResult(this, HttpResult.HttpError.RESPONSE_ERROR, responseCode);
            }
            byte[] data = read(connection.getInputStream());
            String contentType = connection.getContentType();
            if (contentType != null && contentType.startsWith("image/")) {
                // decodeByteArray gives null for bytes it can't decode, so responseData can be
                // null even on success.
                responseData = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else {
                responseData = new String(data, charset);
            }
            log("response " + responseCode + " " + responseData);
            return new HttpResult(this, null);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so it must be caught first to be told
            // apart.
            return new HttpResult(this, HttpResult.HttpError.CONNECT_TIME_OUT, e);
        } catch (IOException e) {
            return new HttpResult(this, HttpResult.HttpError.CONNECT_FAILED, e);
        } catch (OutOfMemoryError e) {
            return new HttpResult(this, HttpResult.HttpError.OUT_OF_MEMORY, e);
        } catch (Exception e) {
            return new HttpResult(this, HttpResult.HttpError.ERROR, e);
        } finally {
            // Runs on every path, success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(List<HttpPair> params) throws IOException {
        StringBuilder text = new StringBuilder();
        for (HttpPair pair : params) {
            // For example, a=1 and b="x y" encode to a=1&b=x+y; a null value becomes empty.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return text.toString();
    }

    private static String toJson(List<HttpPair> params) throws Exception {
        JSONObject json = new JSONObject();
        for (HttpPair pair : params) {
            // A repeated name keeps its last value.
            json.put(pair.getName(), pair.getValue());
        }
        return json.toString();
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            // For example, "text/html; charset=GBK" yields GBK; no charset, or an unknown one,
            // gives UTF-8.
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).trim());
                    } catch (Exception ignored) {
                        // unknown charset: UTF-8 below
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until end of stream (-1); the try closes the stream, on error as well.
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    private static void log(String message) {
        // Logs request bodies and replies only while MyEngine's HTTP log switch is on.
        if (MyEngine.getEngine().isSaveHttpLog()) {
            Log.i("HttpSession", message);
        }
    }
}
