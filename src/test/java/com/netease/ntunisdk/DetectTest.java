/*
 * Robolectric tests of the detect modules' extendFunc methods, checked through the logs they
 * write, the answers they send and the EmulatorDetectResult prop. call wraps a detect_model string
 * in the JSON these methods take; the model is passed as text, so malformed text can be sent too.
 * Emulator detection is steered through ShadowBuild's hardware value.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.netease.ntunisdk.base.SdkMgr;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class DetectTest {
    @Before
    public void start() {
        Game.start();
    }

    private static String call(String methodId, String model) throws Exception {
        // detect_model goes in as a string, not a nested object, so the module parses it itself;
        // "not json" below exercises that parse failure.
        return new JSONObject().put("methodId", methodId).put("detect_model", model).toString();
    }

    private static String joined(List<String> logs) {
        return String.join("\n", logs);
    }

    @Test
    public void detectSetPropsInitsOnceAndDiagnoseSendsTheProps() throws Exception {
        // Only the first detectSetProps initializes: init logs group g1, and the second call with
        // g2 leaves no init line.
        SdkMgr.getInst().extendFunc(call("detectSetProps", "{\"group_id\":\"g1\",\"level\":\"7\"}"));
        SdkMgr.getInst().extendFunc(call("detectSetProps", "{\"group_id\":\"g2\"}"));
        SdkMgr.getInst().extendFunc(call("detectDiagnose", "{\"scene\":3,\"zone\":\"z1\"}"));

        String logs = joined(Game.logs("UniSDK ngDetect"));
        assertTrue(logs.contains("detectInit: product = a00, groupId = g1, oversea = false"));
        assertFalse(logs.contains("groupId = g2"));
        int diagnose = logs.indexOf("msg = diagnose scene=3");
        assertTrue(diagnose >= 0);
        // Cutting the diagnose line at its newline keeps the property checks from matching text in
        // other log lines.
        String sent = logs.substring(diagnose, logs.indexOf('\n', diagnose));
        // What is sent mixes fixed domains, the channel, a prop kept from detectSetProps (level 7)
        // and the diagnose model's zone and scene, with scene 3 turned into the string "3".
        for (String prop : new String[]{"\"custom_upload_domain\":\"upload.detect.example\"",
                "\"custom_game_status_domain\":\"status.detect.example\"", "\"channel_name\":\"nearme_vivo\"",
                "\"level\":\"7\"", "\"zone\":\"z1\"", "\"scene\":\"3\"", "\"push_time\""}) {
            assertTrue(prop, sent.contains(prop));
        }
        assertFalse(sent.contains("custom_dns_up_domain"));
        assertTrue(logs.contains("success = true, operateCode = 3"));
    }

    @Test
    public void diagnoseWithoutASceneOrAModelDoesNothing() throws Exception {
        // A model without a scene and one with scene 0 are both refused as invalid, non-JSON text
        // fails to parse, and none of the three sends a diagnose.
        SdkMgr.getInst().extendFunc(call("detectDiagnose", "{\"group_id\":\"g1\"}"));
        SdkMgr.getInst().extendFunc(call("detectDiagnose", "{\"group_id\":\"g1\",\"scene\":0}"));
        SdkMgr.getInst().extendFunc(call("detectDiagnose", "not json"));
        String logs = joined(Game.logs("UniSDK ngDetect"));
        assertTrue(logs.contains("scene is invalid"));
        assertTrue(logs.contains("detectModelJson parse error"));
        assertFalse(logs.contains("msg = diagnose"));
    }

    @Test
    public void emulatorDetectAnswersTheComputedResult() throws Exception {
        SdkMgr.getInst().extendFunc("{\"methodId\":\"startEmulatorDetect\",\"nonce\":\"n1\",\"waittime\":5}");
        JSONObject device = Game.answer("methodId", "startEmulatorDetect");
        // JF_GAMEID is the same product id that detectInit logs.
        assertEquals("a00", device.getString("JF_GAMEID"));
        assertFalse(device.getBoolean("isMumu"));
        assertEquals(0, device.getInt("result"));
        // On the default Robolectric device the result is 0, and it is also stored as the
        // EmulatorDetectResult prop.
        assertEquals(0, SdkMgr.getInst().getPropInt("EmulatorDetectResult", -9));

        Game.answers.clear();
        // Setting the hardware to "ranchu" makes the same call report 1; GetEmulatorResult then
        // answers that stored 1, and the prop holds it too.
        ShadowBuild.setHardware("ranchu");
        SdkMgr.getInst().extendFunc("{\"methodId\":\"startEmulatorDetect\",\"nonce\":\"n1\",\"waittime\":5}");
        assertEquals(1, Game.answer("methodId", "startEmulatorDetect").getInt("result"));
        SdkMgr.getInst().extendFunc("{\"methodId\":\"GetEmulatorResult\"}");
        assertEquals(1, Game.answer("methodId", "GetEmulatorResult").getInt("result"));
        assertEquals(1, SdkMgr.getInst().getPropInt("EmulatorDetectResult", -9));
    }

    @Test
    public void emulatorDetectWithoutAnIdOnlyLogs() throws Exception {
        SdkMgr.getInst().extendFunc("{\"methodId\":\"startEmulatorDetect\",\"nonce\":\"\"}");
        assertTrue(Game.logs("Sdkybuaxwny").contains("gameId or id invalid"));

        // without a nonce the device's id stands in
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "udid1");
        // Only an empty nonce is refused; leaving the key out is accepted once an Android ID
        // exists.
        SdkMgr.getInst().extendFunc("{\"methodId\":\"startEmulatorDetect\",\"waittime\":5}");
        assertEquals(0, Game.answer("methodId", "startEmulatorDetect").getInt("result"));
    }
}
