/*
 * Keeps properties and callbacks; each QoS call answers at once with the properties plus event and
 * params, stop with empty params, harbor with its own.
 */
package host;

import com.netease.pharos.Callback;
import com.netease.pharos.HarborCallback;
import com.netease.pharos.Pharos;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, on the Robolectric host, for the network probe (library pharos; it probes nothing):
 * keeps the properties it is given and answers the QoS and harbor callbacks from them and the
 * params.
 */
@Implements(Pharos.class)
public class ShadowPharos {
    public final Map<String, String> properties = new TreeMap<>();
    private Callback qosCallback;
    private HarborCallback harborCallback;
    private String qosParams;

    @Implementation
    protected synchronized void nativeInit() {
        properties.clear();
    }

    @Implementation
    protected synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    @Implementation
    protected synchronized void setQosCallback(Callback callback) {
        qosCallback = callback;
    }

    @Implementation
    protected synchronized void setHarborCallback(HarborCallback callback) {
        harborCallback = callback;
    }

    @Implementation
    protected synchronized void startQos(String params) {
        qosParams = params;
        answerQos("start");
    }

    @Implementation
    protected synchronized void reqQos() {
        answerQos("qos");
    }

    @Implementation
    protected synchronized void stopQos(String params) {
        qosParams = null;
        answerQos("stop");
    }

    @Implementation
    protected synchronized void onNetWorkChanged(String network) {
        properties.put("network", network);
    }

    @Implementation
    protected synchronized void harbor(String params) {
        if (harborCallback != null) {
            harborCallback.onResult(answer("harbor", params));
        }
    }

    private void answerQos(String event) {
        if (qosCallback != null) {
            qosCallback.onResult(answer(event, qosParams));
        }
    }

    private String answer(String event, String params) {
        // Properties named event or params are overwritten by the answer's own keys.
        JSONObject json = new JSONObject(properties);
        try {
            json.put("event", event).put("params", params == null ? "" : params);
        } catch (Exception ignore) {
        }
        System.out.println("[pharos] " + json);
        return json.toString();
    }
}
