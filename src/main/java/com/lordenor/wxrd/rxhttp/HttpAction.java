package com.lordenor.wxrd.rxhttp;

/**
 * Failure callback of RxHttp: noNetwork is true when the request failed for lack of a network.
 */
public interface HttpAction {
    void call(boolean noNetwork, HttpException e);
}
