/*
 * Keeps one process-wide network type, read from ConnectivityManager's active network at init and
 * again on each connectivity broadcast, and passes every re-read to Pharos.onNetWorkChanged. The
 * broadcast receiver is registered on the application context at most once; unregisterReceiver
 * drops it so a later register can add a fresh one. Until init runs, getNetwork reports "none".
 */
package com.netease.pharos.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.pharos.LogUtil;
import com.netease.pharos.Pharos;
import com.netease.pharos.Utils;

/**
 * The network type ("wifi", "mobile" or "none") from connectivity, and a connectivity receiver
 * that tells Pharos when it changes.
 */
public class NetworkStatus {
    private static final NetworkStatus sInstance = new NetworkStatus();

    /**
     * Starts as "none", so a read before init never sees null.
     */
    private String network = "none";
    private BroadcastReceiver receiver;

    public static NetworkStatus getInstance() {
        return sInstance;
    }

    public void init() {
        network = readNetwork(Utils.getContext());
    }

    public String getNetwork() {
        return network;
    }

    /**
     * "true" only when the active network's capabilities include the VPN transport; no active
     * network, a null context or any exception gives "false".
     */
    public String getVPNStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return String.valueOf(caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        } catch (Exception e) {
            return "false";
        }
    }

    /** Reads the network again and hands it to Pharos. */
    public void onChanged() {
        // Runs for every connectivity broadcast with no comparison to the old value, so Pharos can
        // be told the same network more than once.
        network = readNetwork(Utils.getContext());
        LogUtil.d("NetworkStatus", "network: " + network);
        Pharos.getInstance().onNetWorkChanged(network);
    }

    public synchronized void registerReceiver(Context context) {
        // The field doubles as the registered flag; synchronized keeps two callers from both
        // registering.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onChanged();
            }
        };
        // Registered on the application context so it outlives any activity passed in;
        // unregisterReceiver goes through the application context too, to match.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unregisterReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(receiver);
        // Clearing the field is what lets registerReceiver work again later.
        receiver = null;
    }

    private static String readNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Any other type, e.g. ethernet, also reports "none".
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "none";
        } catch (Exception e) {
            return "none";
        }
    }
}
