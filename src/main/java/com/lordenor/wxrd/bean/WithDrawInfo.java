/*
 * One withdrawal record: long time, float money and score, ordered, source and reason strings, and
 * an int status.
 */
package com.lordenor.wxrd.bean;

public class WithDrawInfo {

    public long time;
    public float money;
    public float score;
    public String ordered;
    public String source;
    public String reason;
    public int status;

}
