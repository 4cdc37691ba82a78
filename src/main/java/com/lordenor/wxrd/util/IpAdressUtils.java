package com.lordenor.wxrd.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's IPv4 address on its active network, kept in ipAddress for the ad requests.
 */
public class IpAdressUtils {
    public static String ipAddress = "";

    /** The first non-loopback IPv4 address of an interface that is up, or "". */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            RunUtils.handleError(e);
        }
        return "";
    }

    /** Re-reads the address in the background (the network changed). */
    public static void refreshIp(final Context context) {
        RunUtils.runInBackground(() -> ipAddress = getIpAddress(context));
    }
}
