package com.lordenor.wxrd.widget.crouton;

/**
 * Look of a crouton: background colour, text colour and the height (a dimension resource).
 */
public class Style {
    int backgroundColor;
    int textColor = 0xFFFFFFFF;
    int heightResId;

    /** Sets the text colour. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Sets the background colour. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static class Builder {
        private final Style style = new Style();

        /** Background colour. */
        public Builder setBackgroundColorValue(int backgroundColor) {
            style.backgroundColor = backgroundColor;
            return this;
        }

        /** Height, as a dimension resource id. */
        public Builder setHeightDimensionResId(int heightResId) {
            style.heightResId = heightResId;
            return this;
        }

        public Style build() {
            return style;
        }
    }
}
