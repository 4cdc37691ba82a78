package com.lordenor.wxrd.event;

/**
 * The system config from the server was applied.
 */
public class UpdateSysConfigEvent {
}
