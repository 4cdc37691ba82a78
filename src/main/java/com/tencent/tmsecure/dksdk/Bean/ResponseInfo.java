package com.tencent.tmsecure.dksdk.Bean;

/**
 * A DianKe server answer as DataParseComm reads it: "code", "msg" and the raw "data" text.
 */
public class ResponseInfo {
    private int status;
    private String message;
    private String result;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
