/*
 * Java front end to the native "pharos" library: a lazily created singleton pushes device and
 * network facts into native code as key/value properties, then starts QoS detection or a harbor
 * run whose results come back through callbacks registered in native code. init calls nativeInit
 * before any property is set. Each QoS start refreshes the network properties first. A flag parsed
 * from harbor params decides, one second later on the main thread, whether the network receiver is
 * registered or unregistered.
 */
package com.netease.pharos;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.modules.api.ModulesCallback;
import com.netease.pharos.network.NetworkStatus;

import java.util.Arrays;

import org.json.JSONObject;

public class Pharos {

    private static Pharos sInstance;

    private Pharos() {
    }

    static {
        // Runs at class initialization, so the native methods are bound before getInstance can
        // hand out an instance.
        System.loadLibrary("pharos");
    }

    public static Pharos getInstance() {
        // Double-checked locking: the outer test skips the lock once built, the inner test stops
        // two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (Pharos.class) {
                if (sInstance == null) {
                    sInstance = new Pharos();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only startHarbor changes this, from the "network_aware" param; hasRegisterReceiver holds
     * what the last delayed runnable applied.
     */
    private boolean isNetworkAware = false;
    private boolean hasRegisterReceiver = false;

    public void init(Context context, String channel) {
        NetworkStatus.getInstance().init();
        nativeInit();
        setProperty("network", NetworkStatus.getInstance().getNetwork());
        setProperty("country_code", Utils.getCountryCode());
        setProperty("timezone", Utils.getTimeZone());
        setProperty("areazone", Utils.getAreaZone());
        setProperty("udid", Utils.getUnisdkDeviceId());
        setProperty("transid", Utils.getTransId());
        setProperty("ip_local_v6", Utils.getLocalIpv6());
        setProperty("ip_local", Utils.getLocalIp());
        setProperty("os_name", "android");
        setProperty("os_ver", String.valueOf(android.os.Build.VERSION.SDK_INT));
        setProperty("mobile_type", android.os.Build.MODEL);
        setProperty("app_channel", channel);
        setProperty("unisdk_ver", "3.4.0");
        // getCanonicalPath can throw IOException; the absolute path is then used, and a failure
        // there is swallowed so init still reaches receiver registration.
        try {
            setProperty("cache_dir", context.getFilesDir().getCanonicalPath());
        } catch (Exception e) {
            try {
                setProperty("cache_dir", context.getFilesDir().getAbsolutePath());

            } catch (Throwable t) {
            }
        }
        // Unless startHarbor has already turned network awareness on, this schedules an unregister
        // of the network receiver.
        startRegisterReceiver(context);
    }

    /**
     * 设置网络相关属性（网络类型、VPN 状态、本地 IP）
     */
    private void setNetworkProperty(Context context) {
        // Index use below: on wifi [0] is IPv4 and [1] IPv6, on mobile [3] is IPv4 and [2] IPv6;
        // any other network clears both.
        String[] ips = Utils.getLocalIpAddress();
        LogUtil.d("ips", "ips:" + Arrays.toString(ips));
        String network = NetworkStatus.getInstance().getNetwork();
        setProperty("network", network);
        setProperty("is_vpn", NetworkStatus.getInstance().getVPNStatus(context));
        if ("wifi".equalsIgnoreCase(network)) {
            setProperty("ip_local_v6", ips[1]);
            setProperty("ip_local", ips[0]);
        } else if ("mobile".equalsIgnoreCase(network)) {
            setProperty("ip_local_v6", ips[2]);
            setProperty("ip_local", ips[3]);
        } else {
            setProperty("ip_local_v6", "");
            setProperty("ip_local", "");
        }
        setProperty("mcc_code", "");
    }


    /**
     * @param params 检测参数
     */
    public synchronized void startQos(Context context, String params) {
        // The native startQos below runs at once with the current properties; when the network
        // info arrives, the callback refreshes status and properties and reqQos triggers a fresh
        // detection.
        Utils.getNetworkInfoJson(new ModulesCallback() {
            @Override
            public void extendFuncCallback(String service, String action, String para) {
                Log.i("Pharos", "result:" + para);
                NetworkStatus.getInstance().onChanged();
                setNetworkProperty(context);
                reqQos();
            }
        });
        startQos(params);
    }

    /**
     * @param params 检测参数
     * @param callback 回调
     */
    public synchronized void startQos(Context context, String params, Callback callback) {
        // Properties and the callback are set before delegating, so the first detection sees the
        // current network and can report.
        setNetworkProperty(context);
        setQosCallback(callback);
        startQos(context, params);
    }

    public void stopQos(Context context, String params) {
        stopQos(params);
    }

    public void startHarbor(Context context, String params, HarborCallback callback) {
        // A null context or empty params logs an error and returns without starting harbor.
        if (context == null || TextUtils.isEmpty(params)) {
            Log.e("Pharos", "params error!!!");
            return;
        }
        try {
            JSONObject jsonParams = new JSONObject(params);
            // Only the exact string "true" enables awareness; a parse error leaves the previous
            // value.
            isNetworkAware = "true".equals(jsonParams.optString("network_aware"));
        } catch (Exception ignore) {
        }

        startRegisterReceiver(context);
        setHarborCallback(callback);
        harbor(params);
    }

    /**
     * 网络监听相关注册
     */
    private synchronized void startRegisterReceiver(final Context context) {
        if (context == null) {
            return;
        }
        // Skips only when already registered and awareness is on; otherwise each call posts a
        // runnable, e.g. awareness off posts an unregister every time.
        if (!hasRegisterReceiver || !isNetworkAware) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isNetworkAware is read when the runnable runs, 1000 ms later, not when it
                    // was posted.
                    if (isNetworkAware) {
                        NetworkStatus.getInstance().registerReceiver(context);
                    } else {
                        NetworkStatus.getInstance().unregisterReceiver(context);
                    }
                    hasRegisterReceiver = isNetworkAware;
                }
            }, 1000);
        }
    }


    // ============================================================
    // ===== Native 方法
    // ============================================================


    // 初始化
    public native void nativeInit();

    /**
     * Each key/value pair goes to native code, which reads these properties when building
     * requests.
     */
    public native void setProperty(String key, String value);


    public native void netlag(String result);

    public native void cancelNetlag();

    public native void netlags(String results);

    public native void cancelNetlags(String results);

    // 启动qos
    public native void startQos(String params);

    // 主动触发网络监测
    public native void reqQos();

    // 停止 qos
    public native void stopQos(String params);

    // 启动返回结果回调
    public native void setQosCallback(Callback qosCallback);

    // 网络状态变化入口
    public native void onNetWorkChanged(String netWorkState);

    // 网络状态变化后的回调
    public native void setNetWorkChangedCallback(NetworkChangedCallback netWorkChangeCallback);

    public native String getVersion();// 获取版本号
    public native void harbor(String s);

    public native void setHarborCallback(HarborCallback callback);


    public native void setNetlagCallback(NetLagCallback netlagCallback);


    public native void setNetlagsCallback(Callback netlagsCallback);


}
