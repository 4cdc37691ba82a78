package com.lordenor.wxrd.rxhttp;

/**
 * Failure of a backend request. code is the category (-1 no network, 0 transport failure, 1 empty
 * reply, 3 not JSON, 4 success false, 5 no items); messageCode is the server's error_code.
 */
public class HttpException extends Exception {

    /** raw reply body or cause text */
    public String detail;
    public String message;
    public int code;
    public int messageCode;

    public HttpException(String detail, String message, int code) {
        this(detail, message, code, 0);
    }

    public HttpException(String detail, String message, int code, int messageCode) {
        super(message);
        this.detail = detail;
        this.message = message;
        this.code = code;
        this.messageCode = messageCode;
    }
}
