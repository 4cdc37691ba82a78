package com.lordenor.wxrd.bean;

/**
 * A message of the feedback chat. is_admin 1 is the service's reply; with is_image 1 content is
 * an image url of width x height pixels. image is the sender's avatar.
 */
public class FeedBackMessage {
    public String nickname;
    public String image;
    public String content;
    public String time;
    public int is_admin;
    public int is_image;
    public int width;
    public int height;
}
