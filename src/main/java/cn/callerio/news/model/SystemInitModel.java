package cn.callerio.news.model;

/**
 * Items of init: the device id the server gives this install.
 */
public class SystemInitModel {
    public String device_id;
}
