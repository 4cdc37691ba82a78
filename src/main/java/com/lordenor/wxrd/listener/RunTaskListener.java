package com.lordenor.wxrd.listener;

/**
 * Result of an asynchronous task: its value, or a failure without a value.
 */
public interface RunTaskListener<T> {
    void onSuccess(T result);

    void onFail();
}
