package com.lordenor.wxrd.bean;

/**
 * A text line drawn on a Poster: font_color is "r,g,b", position_y the line's top in pixels.
 */
public class Text {
    private String text;
    private String font_color;
    private int font_size;
    private int position_y;

    public String getText() {
        return text;
    }

    public String getFont_color() {
        return font_color;
    }

    public int getFont_size() {
        return font_size;
    }

    public int getPosition_y() {
        return position_y;
    }
}
