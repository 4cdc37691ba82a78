package cn.callerio.news.net;

/**
 * A RestApi reply with success false: the server's error_code and message.
 */
public class ApiError extends Exception {

    private final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
