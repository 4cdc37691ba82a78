/*
 * Callback taking no argument, accepted wherever an Action is.
 */
package com.lordenor.wxrd.rxhttp;

public interface Action0 extends Action {
    void call();
}
