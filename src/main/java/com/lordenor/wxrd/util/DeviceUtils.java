/*
 * Gathers device and runtime facts: identifiers, SIM and carrier state, MAC address, memory, CPU
 * load and screen size. Most methods reach system services through App.getAppContext() and return
 * null, an empty string, false or 0 when a call throws or a permission is missing. The MAC lookup
 * chooses a strategy by API level and, on newer levels, falls through three sources in turn. CPU
 * usage needs two samples of /proc counters taken one second apart through ActionManager. The
 * installation id is cached in a static field after its file is created once.
 */
package com.lordenor.wxrd.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
    private static final String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Set after the first successful read; stays null if reading fails, so the next call tries
     * again.
     */
    private static String installationId = null;

    /**
     * @param context
     * @Description 保存设备号
     */
    public static void saveDeviceId(Context context) {
        // Falls back in order: Android id, then IMEI, then a random UUID with dashes removed, 32
        // hex characters. The random value is new on every call, and each call overwrites the
        // stored id.
        String deviceId = getAndroidId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getImei();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().toString().replaceAll("-", "");
            }
        }
        PrefernceUtils.putString(21, deviceId);
    }


    public static boolean isSimCardReady(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (5 == telephonyManager.getSimState()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取Android 设备号
     *
     * @return
     */
    public static String getAndroidId() {
        Context context = App.getAppContext();
        String deviceId = null;
        try {
            // Errors are logged and reported, and the method then returns null.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Loger.error(TAG, e.getMessage());
            ExceptionUtils.report(e.getMessage(), "获取设备id失败了~");
        }
        return deviceId;
    }

    /**
     * 获取IMEI
     *
     * @return
     */
    public static String getImei() {
        Context context = App.getAppContext();

        // Returns null without a context, without the READ_PHONE_STATE grant, or when the lookup
        // throws.
        if (context != null && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();

            } catch (Exception e) {
                Loger.error(TAG, e.getMessage());
                ExceptionUtils.report(e.getMessage(), "获取imei码失败了~");
            }
        }

        return null;
    }

    public static boolean hasPermission(String permission) {
        Context context = App.getAppContext();
        boolean result = false;
        // Any exception, including a null context, leaves the result false.
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int perm = pm.checkPermission(permission, packageName);
            if (perm == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean hasSimCard() {
        TelephonyManager telephony = (TelephonyManager) App.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // No null check or try here, so any exception reaches the caller.
        int simState = telephony.getSimState();
        return TelephonyManager.SIM_STATE_READY == simState;

    }

    public static String getOperatorName() {
        String operatorName = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Stays null if the lookup throws.
            operatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return operatorName;
    }

    /**
     * The IMSI; without the phone permission, the SIM operator's code, which begins with the same
     * five digits.
     */
    public static String getSubscriberId(TelephonyManager telManager) {
        try {
            // Only SecurityException is caught; other exceptions reach the caller.
            return telManager.getSubscriberId();
        } catch (SecurityException e) {
            return telManager.getSimOperator();
        }
    }

    /**
     * 根据IMSI返回移动网络运营商类型
     *
     * @param context
     * @return 1 中国移动，2 中国联通，3 中国电信，0 未知
     */
    public static int getCarrierType(Context context) {
        /**先获取手机上的唯一内部编号**/
        String IMSI = getSubscriberId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        /**IMSI号前面3位460是国家，后面2位表示运营商**/
        if (!TextUtils.isEmpty(IMSI)) {
            // Only the first five digits are compared. Any other prefix, or an empty or null IMSI,
            // returns 0. Without the phone permission the SIM operator gives the same five digits.
            if (IMSI.startsWith("46000") // 中国移动
                || IMSI.startsWith("46002") // 中国移动
                || IMSI.startsWith("46007") // 中国移动
                ) {
                return 1; // "中国移动";

            } else if (IMSI.startsWith("46001") // 中国联通
                    || IMSI.startsWith("46006") // 中国联通
                    ) {
                return 2;// "中国联通";
            } else if (IMSI.startsWith("46003")// 中国电信
                    || IMSI.startsWith("46005") // 中国电信
                    ) {
                return 3; // "中国电信";
            }
        }
        return 0;
    }

    public static String getMacAddress2() {
        // Chooses by API level: below 23 WifiManager, exactly 23 the sysfs read in
        // getWlanMacAddress, and 24 or higher the interface lookups.
        if (Build.VERSION.SDK_INT < 23) {
            return getWifiMac(App.getAppContext());
        } else if (Build.VERSION.SDK_INT < 24 && Build.VERSION.SDK_INT >= 23) {
            return getWlanMacAddress(App.getAppContext());
        } else if (Build.VERSION.SDK_INT >= 24) {
            // Each source is queried twice, once for the test and again for the value; the first
            // non-empty one wins, then the interface scan, then busybox ifconfig.
            if (!TextUtils.isEmpty(DeviceUtils.getMacAddressByInetAddress())) {
                return DeviceUtils.getMacAddressByInetAddress();
            } else if (!TextUtils.isEmpty(DeviceUtils.getMacAddressFromNetwork())) {
                return DeviceUtils.getMacAddressFromNetwork();
            } else {
                return DeviceUtils.getMacAddressFromIfconfig();
            }
        } else {
            return "02:00:00:00:00:00";
        }
    }

    /**
     * 通过 busybox ifconfig 获取macAddress
     *
     * @return
     */
    public static String getMacAddressFromIfconfig() {
        String macSerial = runCommandUntilLine("busybox ifconfig", "HWaddr");
        // runCommandUntilLine gives null when output ends with no line containing HWaddr, which
        // yields the fixed error text instead of a MAC.
        if (macSerial == null) {
            return "网络异常";
        }
        if (macSerial.length() > 0) {
            if (macSerial.contains("HWaddr")) {
                // Keeps the text after HWaddr up to but not including the last character, so a
                // line ending in "HWaddr 12:34 " gives " 12:34", leading space included.
                macSerial = macSerial.substring(macSerial.indexOf("HWaddr") + 6,
                        macSerial.length() - 1);
            }
        }
        return macSerial;
    }

    // 返回第一行包含指定内容的输出；读到结尾时返回null，出错时返回已读取的内容
    private static String runCommandUntilLine(String command, String contained) {
        String macSerial = "";
        String str;
        Process pp = null;
        BufferedReader input = null;
        try {
            pp = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new BufferedReader(ir);

            while (true) {
                str = input.readLine();
                if (str == null || str.contains(contained)) {
                    return str;
                }
                // Lines before the match are gathered only to serve as the result if an exception
                // interrupts reading.
                macSerial += str;
            }
        } catch (Exception ex) {
            str = macSerial;
            ex.printStackTrace();
        } finally {
            // Closing the reader and destroying the process happen on every exit, including the
            // return inside the loop.
            IOUtils.closeQuietly(input);
            if (pp != null) {
                pp.destroy();
            }
        }
        return str;
    }

    /***
     *  遍历本机的所有网络接口，返回第一个可获取到的mac地址
     * * @return
     */

    public static String getMacAddressFromNetwork() {
        String mac = null;
        Enumeration<NetworkInterface> localEnumeration;
        try {
            localEnumeration = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
            localEnumeration = null;
        }
        // If interfaces cannot be listed, the result is null.
        if (localEnumeration == null) return null;
        while (localEnumeration.hasMoreElements()) {
            NetworkInterface localNetworkInterface = localEnumeration.nextElement(); //遍历所有网口
            try {
                //获取单个
                mac = formatMacAddress(localNetworkInterface.getHardwareAddress());
                // The first interface with a non-empty hardware address wins; interfaces without
                // one give null and the scan continues.
                if (mac != null) break;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return mac;
    }


    //将字节数组封装每两位带一 个:
    private static String formatMacAddress(byte[] macAddress) {
        if (macAddress == null || macAddress.length == 0) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : macAddress) {
            // Each byte becomes two uppercase hex digits and a colon, then the trailing colon is
            // removed, so bytes 0x0A and 0xFF give "0A:FF".
            stringBuilder.append(String.format("%02X:", b));
        }
        if (stringBuilder.length() > 0) stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }


    //通过本地IP对应的网络接口获取mac地址
    public static String getMacAddressByInetAddress() {
        try {
            StringBuffer buffer = new StringBuffer();
            // Uses the interface holding the first non-loopback IPv4 address; if there is none,
            // the null address or null hardware address makes this throw and the method returns
            // null.
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                String str = Integer.toHexString(mac[i] & 0xFF);
                // Pads single-digit hex with a leading zero, since int 0 plus a string
                // concatenates to "0" + str; 0x0a becomes "0a", later uppercased to "0A".
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            return buffer.toString().toUpperCase();
        } catch (Exception e) {
        }
        return null;
    }

    //获取本地IP函数 --获取 InetAddress
    //用getLocalInetAddress().getHostAddress()就可以提取出ip
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Addresses whose text contains a colon, that is IPv6, are skipped along with
                    // loopback; ip is reset to null so a rejected last address does not leave the
                    // inner loop as a result.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    //获取本地IP函数 --获取 hostAddress
    private static String getLocalHostAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                // Unlike getLocalInetAddress, IPv6 addresses qualify here; the first non-loopback
                // address of any family is returned.
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    //如果不是回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        //直接返回本地IP地址
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getWlanMacAddress(Context context) {
        // Below API 23 WifiManager is tried first; an empty result falls through to reading the
        // wlan0 sysfs file through cat.
        if (Build.VERSION.SDK_INT < 23) {
            String macAddress = getWifiMacAddress(context);
            if (!TextUtils.isEmpty(macAddress)) return macAddress;
        }
        String macSerial = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // Only the first output line is kept, trimmed.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
            IOUtils.closeQuietly(input);
            if (pp != null) {
                pp.destroy();
            }
        }
        // If cat gave nothing, the eth0 file is read, uppercased and cut to 17 characters, the
        // length of six byte pairs joined by five colons; a shorter file throws and the empty
        // macSerial is returned.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return readFileToString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macSerial;
    }

    private static String getWifiMacAddress(Context context) {
        // Returns an empty string without ACCESS_WIFI_STATE, which lets getWlanMacAddress fall
        // back.
        if (!hasWifiStatePermission(context)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        try {
            return wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean hasWifiStatePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static String readFileToString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        try {
            return readAll(reader);
        } finally {
            reader.close();
        }
    }

    private static String readAll(Reader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        // read returns -1 at end of stream; any other count, including 0, is appended and reading
        // continues.
        while (readLength >= 0) {
            sb.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return sb.toString();
    }

    /**
     * @param context
     * @return
     * @Description 获取MAC地址
     */

    public static String getWifiMac(Context context) {

        // No permission check or try, so exceptions reach the caller.
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * @return
     * @Description 获取sID
     */
    public synchronized static String getInstallationId() {
        // synchronized so that concurrent first calls cannot both create the file. The file holds
        // a random UUID written once; later calls and later app runs read that same value back.
        if (installationId == null) {
            Context context = App.getAppContext();
            File installation = new File(context.getFilesDir(),
                    INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                ExceptionUtils.report(e.getMessage(), "获取sID失败了~");
            }
        }
        return installationId;
    }

    /**
     * @param installation
     * @return
     * @throws IOException
     * @Description 读取InstallationFile（安装文件）
     */
    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file at once; its length is cast to int.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * @param installation
     * @throws IOException
     * @Description 写入InstallationFile（安装文件）
     */
    private static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // Standard 36-character UUID with dashes, unlike the dash-free random id in saveDeviceId.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }


    /**
     * 读取 /proc/meminfo 中的 MemTotal、MemFree、Active
     *
     * @return 总内存/活跃内存/空闲内存
     */
    public static String getMemoryInfo(Context context) {
        // 内存信息文件路径
        String MEMORY_FILE_PATH = "/proc/meminfo";
        // 空闲内存
        long freeSize = 0;
        // 总内存
        long totalSize = 0;
        // 活跃内存
        long activeSize = 0;

        BufferedReader bufferedReader = null;
        String str = null;
        // Each alternative has its own group, 2 for MemTotal, 3 for MemFree and 4 for Active, and
        // only the group of the alternative that matched is non-null.
        Pattern pattern = Pattern.compile("(MemTotal:\\s+(\\w+)|MemFree:\\s+(\\w+)|Active:\\s+(\\w+))");
        try {
            bufferedReader = new BufferedReader(new FileReader(MEMORY_FILE_PATH), 8 * 1024);
            while ((str = bufferedReader.readLine()) != null) {
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {

                    String totalStr = matcher.group(2);
                    String freeSizeStr = matcher.group(3);
                    String activeSizeStr = matcher.group(4);
                    if (!TextUtils.isEmpty(totalStr)) {
                        totalSize = Long.valueOf(totalStr);
                    } else if (!TextUtils.isEmpty(freeSizeStr)) {
                        freeSize = Long.valueOf(freeSizeStr);
                    } else if (!TextUtils.isEmpty(activeSizeStr)) {
                        activeSize = Long.valueOf(activeSizeStr);
                    }

                    // Stops once all three are non-zero; otherwise reads to the end, and any value
                    // not found stays 0.
                    if (0 != totalSize && 0 != freeSize && 0 != activeSize) {
                        break;
                    }
                }

            }
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }

        // /proc/meminfo reports kB, so each value is multiplied by 1024 before formatting; the
        // order is total/active/free.
        String info = Formatter.formatFileSize(context, totalSize * 1024) + "/" + Formatter.formatFileSize(context, activeSize * 1024) + "/" + Formatter.formatFileSize(context, freeSize * 1024);
        return info;
    }


    public static void startCpuUsageMonitor(final Action1<String> action) {
        // First sample; computeCpuUsage takes the second after the delay and divides the process
        // delta by the total delta.
        final long totalCpuTime1 = getTotalCpuTime();
        final long processCpuTime1 = getProcessCpuTime();
        // 1秒后再次采样，计算CPU占用
        ActionManager.postDelayed(() -> computeCpuUsage(processCpuTime1, totalCpuTime1, action), 1000L);
    }

    private static void computeCpuUsage(long processCpuTime1, long totalCpuTime1, Action1 action) {
        long processCpuTime2 = getProcessCpuTime();
        long totalCpuTime2 = getTotalCpuTime();
        // Example: process time rising 5 ticks while the total rises 200 gives 0.025, formatted as
        // a percentage with at least two decimals, "2.50%". If the total does not move, the float
        // division gives NaN or infinity instead of throwing.
        float cpuRate = (processCpuTime2 - processCpuTime1) * 1.0F
                / (totalCpuTime2 - totalCpuTime1);
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        action.call(nf.format(cpuRate));
    }

    public static long getTotalCpuTime() { // 获取系统总CPU使用时间
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 4096);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split("\\s+");
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Sums tokens 2 through 8 of the first, aggregate line, where token 0 is the label. An
        // IOException gives 0, while a short or non-numeric line throws.
        long totalCpu = Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    public static long getProcessCpuTime() { // 获取应用占用的CPU时间
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 4096);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split("\\s+");
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Tokens 13 to 16 are the process's user and system ticks plus those of its waited-for
        // children (utime, stime, cutime, cstime), counted from 0.
        return Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])
                + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
    }

    /**
     * 获取设备序列号
     *
     * @return serial or null
     */
    public static String getSerialNumber() {
        String serial = null;

        try {
            // Reads the ro.serialno system property through reflection on
            // android.os.SystemProperties; any failure returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class);

            serial = (String) get.invoke(c, "ro.serialno");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }


    public static void openAppSettings(Activity activity) {
        try {
            Intent localIntent = new Intent();
            // NEW_TASK opens the app's details screen in system settings as its own task; failures
            // are printed and ignored.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(localIntent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得手机号码
     *
     * @param context 上下文信息
     * @return 手机号码，需要授权{android.permission.READ_PHONE_STATE}
     */
    private String getPhoneNumber(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String phoneNum = telephonyManager.getLine1Number();
                // Removes the "+86" text wherever it appears; a null or empty number is returned
                // as is, and without the permission or on error the result is an empty string.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.contains("+86")) {
                    return phoneNum.replace("+86", "");
                }
                return phoneNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static float getScreenDiagonalInches(Context context) {
        int densityDpi = (int) (context.getResources().getDisplayMetrics().densityDpi);
        float fontScale = (float) (context.getResources().getDisplayMetrics().scaledDensity);
        float density = (float) (context.getResources().getDisplayMetrics().density);

        float xdpi = (float) (context.getResources().getDisplayMetrics().xdpi);
        float ydpi = (float) (context.getResources().getDisplayMetrics().ydpi);

        int widthPixels = (int) (context.getResources().getDisplayMetrics().widthPixels);
        int heightPixels = (int) (context.getResources().getDisplayMetrics().heightPixels);

        // Physical size is pixels over physical dpi on each axis, then Pythagoras: 1080 px at 400
        // xdpi and 1920 px at 400 ydpi give 2.7 and 4.8 inches, a diagonal of about 5.51.
        float inchWidth = (float) (widthPixels / xdpi);
        float inchHeight = (float) (heightPixels / ydpi);

        double v = Math.sqrt((inchWidth * inchWidth) + inchHeight * inchHeight);
        return (float) v;
    }
}
