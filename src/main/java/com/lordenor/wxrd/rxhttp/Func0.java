package com.lordenor.wxrd.rxhttp;

/**
 * Supplies a value when called.
 */
public interface Func0<R> {
    R call();
}
