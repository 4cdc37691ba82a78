// Stand-in for the iFlytek SDK's error, com.iflytek.voiceads.config.AdError.
package com.iflytek.voiceads.config;

/**
 * Holds the code and description an ad failure reports.
 */
public class AdError {
    private final int errorCode;
    private final String errorDescription;

    public AdError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
