/*
 * Interpolates each ARGB channel linearly between start and end by the fraction and packs the four
 * results back into one colour int.
 */
package com.lordenor.wxrd.widget;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Blends two ARGB colours channel by channel, for colour animations.
 */
public class ArgbEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int start = startValue;
        int end = endValue;
        // Alpha uses >>> so the top byte stays unsigned. Example: fraction 0.5 from alpha 0x00 to
        // 0xFF gives 0 + (int) 127.5 = 127.
        int a = (start >>> 24) + (int) (((end >>> 24) - (start >>> 24)) * fraction);
        int r = ((start >> 16) & 0xff) + (int) ((((end >> 16) & 0xff) - ((start >> 16) & 0xff)) * fraction);
        int g = ((start >> 8) & 0xff) + (int) ((((end >> 8) & 0xff) - ((start >> 8) & 0xff)) * fraction);
        int b = (start & 0xff) + (int) (((end & 0xff) - (start & 0xff)) * fraction);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
