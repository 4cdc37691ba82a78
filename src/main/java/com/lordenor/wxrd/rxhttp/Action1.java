/*
 * Callback taking one value of type T, usable as an Action.
 */
package com.lordenor.wxrd.rxhttp;

public interface Action1<T> extends Action {
    void call(T t);
}
