package com.lordenor.wxrd.event;

/**
 * A phone number was bound to the account.
 */
public class BindMobilEvent {
}
