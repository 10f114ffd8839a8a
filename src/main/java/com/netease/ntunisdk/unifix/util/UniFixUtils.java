/*
 * Static helpers that gather app and device facts for the status report from the package manager,
 * Build, the locale, the secure settings and the network interfaces. Several of them catch
 * failures and return "", so a report can still be built; getNetIp and getInstalledApkAbis also
 * log what went wrong. getDir, getAppVersionCode and getSourceApkPath supply values to the other
 * hotfix utilities. getInstalledApkAbis opens the installed APK itself as a zip.
 */
package com.netease.ntunisdk.unifix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;

/**
 * App and device facts for the hotfix's status report.
 */
public class UniFixUtils {
    private static final String TAG = "UniFixUtils";

    public static String getAppMetaDataValue(Context context, String key) {
        try {
            // GET_META_DATA is needed here, or metaData comes back null.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Meta-data values may be ints or booleans and are turned into text, so an int 5 gives
            // "5". A missing key gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "", so this method never returns null.
        return id == null ? "" : id;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        return com.netease.ntunisdk.unifix_hotfix_library.util.HotfixFileUtil.getAppVersionCode(context);
    }

    public static String getAppVersionName(Context context) {
        try {
            // An unknown package or a failing package manager gives "" through the catch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** "_debug" for a debuggable build, else "". */
    public static String getDebugSuffix(Context context) {
        // Tests the debuggable flag from the running app's manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "_debug" : "";
    }

    /** The SHA-256 of the text, as lower-case hex. */
    public static String getHashHex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // Formatter treats a negative byte as unsigned and pads to two digits, so -1 gives
                // ff and 10 gives 0a. The 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Covers a missing algorithm or encoding; a null text also ends here, through its
            // NullPointerException.
            return "";
        }
    }

    /** The first IPv4 address of the device's interfaces other than loopback, "" when none. */
    public static String getNetIp() {
        try {
            // Takes interfaces and addresses in the order the system lists them, so with several
            // networks the first match wins. If no interface list comes back, the exception is
            // caught and "" returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Skips IPv6 addresses and loopback ones such as 127.0.0.1.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getNetIp: " + e.getMessage());
        }
        return "";
    }

    /** The folder of the hotfix's info files. */
    public static String getDir(Context context) {
        return com.netease.ntunisdk.unifix_hotfix_library.util.HotfixFileUtil.getUnifixDir(context);
    }

    public static String getSourceApkPath(Context context, String packageName) {
        try {
            // sourceDir is the path of the installed base APK; an unknown package gives "".
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            return "";
        }
    }

    /** The ABIs the installed APK carries native libraries for (its lib/ABI/ folders). */
    public static JSONArray getInstalledApkAbis(Context context) {
        // TreeSet drops the duplicates that come from the many files of one ABI and sorts the
        // names.
        TreeSet<String> abis = new TreeSet<>();
        // A "" path from getSourceApkPath makes ZipFile throw. The error is logged and an empty
        // array is returned.
        try (ZipFile apk = new ZipFile(getSourceApkPath(context, context.getPackageName()))) {
            for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                // For example, lib/arm64-v8a/libgame.so splits into three parts and adds
                // arm64-v8a. A bare lib/arm64-v8a/ folder entry splits into two parts and is
                // skipped.
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length > 2 && "lib".equals(parts[0])) {
                    abis.add(parts[1]);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getInstalledApkAbis: " + e.getMessage());
        }
        // The array keeps the set's sorted order.
        return new JSONArray(abis);
    }
}
