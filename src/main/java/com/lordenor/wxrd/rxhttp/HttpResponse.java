package com.lordenor.wxrd.rxhttp;

import java.util.Map;

/**
 * One backend reply: the envelope fields plus every top-level field as text in params.
 */
public class HttpResponse {

    public boolean success;
    public int code;
    public boolean next;
    public String message;
    /** the "items" field as JSON text */
    public String itemValue;
    /** the raw reply body */
    public String result;
    public Map<String, String> params;

    public HttpResponse() {
    }

    public HttpResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
