/*
 * Gathers device and network facts from static Android and java.net state: locale, time zone, the
 * Android ID, a per-process random id and local addresses. Calls that need a context get the
 * Application by reflection, so no context is passed in, and they fall back to empty or default
 * values when it can't be found. getLocalIp and getLocalIpv6 each rescan every interface through
 * getLocalIpAddress, and getNetworkInfoJson combines both with NetworkStatus on a worker thread.
 */
package com.netease.pharos;

import android.content.Context;
import android.provider.Settings;

import com.netease.ntunisdk.modules.api.ModulesCallback;
import com.netease.pharos.network.NetworkStatus;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Device and network facts for Pharos' properties.
 */
public class Utils {
    /**
     * Generated once when the class loads, so every getTransId call in one process returns the
     * same value, and a new process gets a new one.
     */
    private static final String TRANS_ID = UUID.randomUUID().toString();

    /** The running Application, which Pharos' context-free calls read from. */
    public static Context getContext() {
        // Reflection on the hidden ActivityThread.currentApplication; any reflective failure is
        // swallowed and gives null, so every caller must check for null.
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The offset from UTC in whole hours, e.g. "8" or "-5". */
    public static String getAreaZone() {
        // getRawOffset is in milliseconds and leaves out daylight saving; integer division
        // truncates toward zero, so UTC+5:30 (19800000 ms) gives "5" and UTC-3:30 gives "-3".
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    public static String getUnisdkDeviceId() {
        Context context = getContext();
        // Without a context, or when the setting is absent, the result is "" rather than null.
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** One id for this run of the program. */
    public static String getTransId() {
        return TRANS_ID;
    }

    public static String getLocalIp() {
        String[] ips = getLocalIpAddress();
        // Prefers the wifi IPv4 address, falls back to the mobile one, and is "" when neither
        // exists.
        return !ips[0].isEmpty() ? ips[0] : ips[3];
    }

    public static String getLocalIpv6() {
        String[] ips = getLocalIpAddress();
        // Wifi IPv6 first, then mobile IPv6; the slot pair here is [1],[2], unlike [0],[3] for
        // IPv4.
        return !ips[1].isEmpty() ? ips[1] : ips[2];
    }

    /**
     * The device's addresses: [0] wifi IPv4, [1] wifi IPv6, [2] mobile IPv6, [3] mobile IPv4,
     * "" where there is none. Wifi is an interface named wlan*, mobile any other.
     */
    public static String[] getLocalIpAddress() {
        String[] ips = {"", "", "", ""};
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                // Only the name prefix decides: base 0 for wlan*, 2 for anything else, so an
                // ethernet or tunnel interface also lands in the mobile slots.
                int base = nif.getName().startsWith("wlan") ? 0 : 2;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    int slot = address instanceof Inet4Address ? (base == 0 ? 0 : 3)
                            : address instanceof Inet6Address && !address.isLinkLocalAddress() ? (base == 0 ? 1 : 2) : -1;
                    // The first address found for a slot wins, across all interfaces in
                    // enumeration order; later ones are ignored.
                    if (slot >= 0 && ips[slot].isEmpty()) {
                        String host = address.getHostAddress();
                        // Cuts off an IPv6 scope suffix such as "%wlan0", leaving the bare
                        // address.
                        int scope = host.indexOf('%');
                        ips[slot] = scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan early, but slots already filled are still returned.
            LogUtil.d("Utils", "getLocalIpAddress: " + e);
        }
        return ips;
    }

    /** Answers the callback, on its own thread, with the network's facts as JSON. */
    public static void getNetworkInfoJson(final ModulesCallback callback) {
        // A new thread per call, so the callback runs on that worker thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                // If a step throws, the keys already put stay and the callback is still called
                // with that partial JSON.
                try {
                    info.put("network", NetworkStatus.getInstance().getNetwork());
                    info.put("is_vpn", NetworkStatus.getInstance().getVPNStatus(getContext()));
                    info.put("ip_local", getLocalIp());
                    info.put("ip_local_v6", getLocalIpv6());
                } catch (Exception e) {
                    LogUtil.d("Utils", "getNetworkInfoJson: " + e);
                }
                callback.extendFuncCallback("pharos", "getNetworkInfo", info.toString());
            }
        }).start();
    }
}
