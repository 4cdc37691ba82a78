package cn.callerio.news.net;

/**
 * What made a Retrofit call fail.
 */
public enum Kind {
    /** an IOException while talking to the server */
    NETWORK,
    /** a non-2xx HTTP status */
    HTTP,
    /** anything else; the request could not be made or the reply not read */
    UNEXPECTED
}
