package com.lordenor.wxrd.rxhttp;

/**
 * Common parent of the Action0..Action3 callbacks, so a method can take any of them.
 */
public interface Action {
}
