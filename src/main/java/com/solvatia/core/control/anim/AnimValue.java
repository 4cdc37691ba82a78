/*
 * A plain mutable holder for width, height, alpha and one generic value. The ints start at 0 and
 * the value at null until set. AnimationUtils passes instances to ObjectAnimator as animation
 * targets. toString prints only the three int fields.
 */
package com.solvatia.core.control.anim;

public class AnimValue<V> {

    public AnimValue(V value)
    {
        this.value=value;
    }
    public AnimValue()
    {

    }
    private int width,height;
    private int alpha;
    private V value;//泛型

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
    @Override public String toString() {
        return  "width:" + width +
                " height:" + height +
                " alpha:" + alpha;
    }
}
