package com.lordenor.wxrd.event;

/**
 * Asks the news home to load the user's channels from the server.
 */
public class NotifyChannelFromServerEvent {
}
