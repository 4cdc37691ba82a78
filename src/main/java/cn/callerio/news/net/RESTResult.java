package cn.callerio.news.net;

/**
 * The envelope of every RestApi reply.
 */
public class RESTResult {
    public boolean success;
    public int error_code;
    public String message;
}
