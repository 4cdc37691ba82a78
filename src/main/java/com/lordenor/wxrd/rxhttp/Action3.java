/*
 * Callback taking three values, of types T1, T2 and T3, usable as an Action.
 */
package com.lordenor.wxrd.rxhttp;

public interface Action3<T1, T2, T3> extends Action {
    void call(T1 t1, T2 t2, T3 t3);
}
