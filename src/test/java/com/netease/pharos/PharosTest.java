/*
 * Tests Pharos on the Robolectric host, with ShadowPharos standing in for its native side. Each
 * answer reaches the answers queue through a callback, and the tests read them back with next().
 * init runs again before each test on the shared Pharos instance, which resets the shadow's
 * properties. The harbor test follows the connectivity receiver by counting the app's registered
 * receivers while it idles the main looper.
 */
package com.netease.pharos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import host.ShadowPharos;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PharosTest {
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Each answer string goes straight into the queue; the tests then parse it as JSON.
     */
    private final Callback callback = answers::add;
    private Application app;
    private Pharos pharos;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        pharos = Pharos.getInstance();
        // The channel passed here is expected back later as app_channel.
        pharos.init(app, "nearme_vivo");
    }

    private JSONObject next() throws Exception {
        // If no answer comes within five seconds, poll gives null and the JSONObject constructor
        // throws, which fails the test.
        return new JSONObject(answers.poll(5, TimeUnit.SECONDS));
    }

    private int receivers() {
        // The count shows harbor's connectivity receiver being registered and removed.
        return shadowOf(app).getRegisteredReceivers().size();
    }

    @Test
    public void initSetsTheDeviceAndNetworkProperties() {
        // Gives the shadow bound to this instance, so the test can read the properties that init
        // passed down.
        ShadowPharos shadow = Shadow.extract(pharos);
        assertEquals("mobile", shadow.properties.get("network"));
        assertEquals("android", shadow.properties.get("os_name"));
        assertEquals("35", shadow.properties.get("os_ver"));
        assertEquals("nearme_vivo", shadow.properties.get("app_channel"));
        assertEquals(Utils.getLocalIp(), shadow.properties.get("ip_local"));
        assertEquals(Utils.getCountryCode(), shadow.properties.get("country_code"));
        assertEquals(app.getFilesDir().getAbsolutePath(), shadow.properties.get("cache_dir"));
    }

    /** The next two answers, which the query after the network info and the start give in either order. */
    private JSONObject startAndQuery(String params) throws Exception {
        JSONObject first = next();
        JSONObject second = next();
        // The start answer is found by its event, and the other one must then be the query.
        JSONObject start = "start".equals(first.getString("event")) ? first : second;
        assertEquals("qos", (start == first ? second : first).getString("event"));
        assertEquals(params, start.getString("params"));
        return start;
    }

    @Test
    public void qosAnswersStartAndTheQueryAfterTheNetworkInfoThenStop() throws Exception {
        pharos.startQos(app, "{\"game\":1}", callback);
        JSONObject start = startAndQuery("{\"game\":1}");
        assertEquals("false", start.getString("is_vpn"));
        // The start answer's ip_local must match the fourth entry that getLocalIpAddress gives.
        assertEquals(Utils.getLocalIpAddress()[3], start.getString("ip_local"));

        // No callback is given here, yet answers still arrive in the queue, so the one set earlier
        // stays in use.
        pharos.startQos(app, "{\"game\":2}");
        startAndQuery("{\"game\":2}");

        pharos.stopQos(app, "{}");
        assertEquals("stop", next().getString("event"));
    }

    @Test
    public void harborChecksItsParamsAndFollowsNetworkAware() throws Exception {
        // Empty params and a null context must give no answer; poll without a timeout checks the
        // queue at once.
        pharos.startHarbor(app, "", answers::add);
        pharos.startHarbor(null, "{}", answers::add);
        assertEquals(null, answers.poll());

        int before = receivers();
        pharos.startHarbor(app, "{\"network_aware\":\"true\"}", answers::add);
        assertEquals("harbor", next().getString("event"));
        // The receiver is not there yet right after the call; it appears only after the main
        // looper has run for a second.
        assertEquals(before, receivers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, receivers());

        // the receiver hands a change to the probe
        ShadowPharos shadow = Shadow.extract(pharos);
        // The property is changed by hand, so getting "mobile" back after the broadcast proves the
        // receiver passed the network on.
        shadow.properties.put("network", "changed");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mobile", shadow.properties.get("network"));

        // Turning network_aware off removes the receiver after the same one-second delay.
        pharos.startHarbor(app, "{\"network_aware\":\"false\"}", answers::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, receivers());
    }
}
