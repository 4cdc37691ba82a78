package cn.callerio.news.model;

/**
 * Items of checkMsn: check 1 when the voice code is right.
 */
public class CheckSn {
    public int check;
}
