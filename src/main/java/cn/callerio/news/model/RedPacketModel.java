package cn.callerio.news.model;

/**
 * Items of the red packet claims: the money received.
 */
public class RedPacketModel {
    public String money;
}
