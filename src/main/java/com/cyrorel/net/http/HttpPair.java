/*
 * The name is fixed but the value can change: addResponseHeaders updates a stashed pair in place,
 * and every list holding that pair sees the change.
 */
package com.cyrorel.net.http;

/**
 * A name and a value: a request parameter, a request header or a response header.
 */
public class HttpPair {

    private final String name;
    private String value;

    public HttpPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
