package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * A share poster a page asks to compose (JS payload "img_info"): the image and the texts drawn
 * on it.
 */
public class Poster {
    private String img_url;
    private List<Text> compose_info;

    public String getImg_url() {
        return img_url;
    }

    public List<Text> getCompose_info() {
        return compose_info;
    }
}
