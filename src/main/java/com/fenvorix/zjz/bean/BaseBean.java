/*
 * Generic envelope that Gson fills from the app server's JSON. AuthFetcher treats an answer as
 * usable only when success is true, statusCode is 1 and data is non-null.
 */
package com.fenvorix.zjz.bean;

/**
 * The app server's answer envelope: success flag, status code (1 = ok), message and payload.
 */
public class BaseBean<T> {
    private boolean success;
    private int statusCode;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
