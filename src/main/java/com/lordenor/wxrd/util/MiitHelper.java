package com.lordenor.wxrd.util;

/**
 * Device identifiers for the app-wall and ad reports (MIIT device-id rules): the OAID where the
 * system offers one, and the device id. The OAID comes from the MSA SDK, which this build does
 * not contain, so it stays empty; the device id is the IMEI, else the Android id.
 */
public class MiitHelper {
    public static String oaid = "";
    public static String deviceId = "";

    public static void init() {
        RunUtils.runInBackground(() -> {
            String imei = DeviceUtils.getImei();
            deviceId = imei != null && !imei.isEmpty() ? imei : DeviceUtils.getAndroidId();
        });
    }
}
