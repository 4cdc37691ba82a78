package com.lordenor.wxrd.bean;

/**
 * One styled piece of a text: the text, its size in sp and its color resource.
 */
public class SpanBean {
    public String text;
    public int size;
    public int color;

    public static SpanBean create(String text, int size) {
        SpanBean bean = new SpanBean();
        bean.text = text;
        bean.size = size;
        return bean;
    }

    public SpanBean setColor(int color) {
        this.color = color;
        return this;
    }
}
