/*
 * Callback taking two values, of types T1 and T2, usable as an Action.
 */
package com.lordenor.wxrd.rxhttp;

public interface Action2<T1, T2> extends Action {
    void call(T1 t1, T2 t2);
}
