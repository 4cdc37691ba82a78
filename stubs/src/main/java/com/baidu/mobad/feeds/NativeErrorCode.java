// Stand-in for the Baidu mobads SDK's native ad error codes, com.baidu.mobad.feeds.NativeErrorCode.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    NO_AD
}
