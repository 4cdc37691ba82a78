package com.lordenor.wxrd.event;

/**
 * The network connectivity changed.
 */
public class NetEvent {
}
