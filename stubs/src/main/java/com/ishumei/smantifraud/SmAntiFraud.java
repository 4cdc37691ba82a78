// Stand-in for the ishumei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud), a vendor jar no registry serves:
// a plain stand-in with no SDK behind it.
package com.ishumei.smantifraud;

import java.util.UUID;

public class SmAntiFraud {

    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /** The device id, here one made up for the running process. */
    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
