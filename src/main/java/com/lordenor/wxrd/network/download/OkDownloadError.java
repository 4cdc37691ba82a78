/*
 * Holds the failure text a download passes to onError, such as "HTTP 404" or "md5 mismatch".
 */
package com.lordenor.wxrd.network.download;

/**
 * Why a download failed.
 */
public class OkDownloadError {

    private final String message;

    public OkDownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
