package com.lordenor.wxrd.widget;

/**
 * Which corners of a rounded background get the radius: one corner, one side (two corners) or all.
 */
public enum Duration {
    LEFT_T, RIGTH_T, RIGTH_B, LEFT_B, TOP, BOTTOM, LEFT, RIGHT, ALL
}
