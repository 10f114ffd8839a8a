/*
 * Checks start-up as a whole: the custom Application has already set the package name and
 * registered the channel application, and building the launcher activity brings up the SDK modules
 * in order, registers both bridges, hands Pharos its properties and shows a dialog.
 */
package com.netease.messiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.ApplicationVivo;
import com.netease.ntunisdk.base.ApplicationHandler;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.pharos.Pharos;

import host.ShadowCCLive;
import host.ShadowPharos;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** Starts the program as Android does: the Application, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheApplicationThenTheLauncher() {
        // Robolectric creates the manifest's Application before the test body runs, so its
        // attach-time work is already visible here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals("com.netease.yhtj.vivo", ApplicationVivo.VEPackageName);
        assertNotNull(ApplicationHandler.getSdkApplication("nearme_vivo"));

        // setup runs create, start and resume, so all the launcher does in those callbacks has
        // happened before the asserts.
        Robolectric.buildActivity(GameActivity.class).setup().get();

        List<String> channels = new ArrayList<>();
        for (SdkBase module : SdkMgr.getInst().getModules()) {
            channels.add(module.getChannel());
        }
        // Fixes the module order; GlAuthTest relies on glopensdk being at index 0.
        assertEquals("[glopensdk, ngdetect, ybuaxwny]", channels.toString());
        assertNotNull(CCChat.getInstance());
        assertNotNull(CCLive.getInstance());
        assertTrue(ShadowCCLive.received.contains("CCChat registered"));
        assertTrue(ShadowCCLive.received.contains("CCLive registered"));
        // Shadow.extract gives the ShadowPharos behind the singleton, whose properties map holds
        // what start-up set.
        ShadowPharos pharos = Shadow.extract(Pharos.getInstance());
        assertEquals("nearme_vivo", pharos.properties.get("app_channel"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        System.out.println("started: modules " + channels + ", pharos " + pharos.properties);
    }
}
