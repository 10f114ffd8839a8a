/*
 * Robolectric tests of the channel SDK hooks: the privacy dialog shown at start, the Application's
 * init, base-context handling and the entry activity that takes a response code. Each is checked
 * through per-tag logs that Game.logs returns.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.netease.ntunisdk.base.ApplicationHandler;
import com.netease.yhtj.vivo.wxapi.WXEntryActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class VivoTest {
    /**
     * The channel SDK log line written when the privacy agreement is passed on for this package.
     */
    private static final String AGREED = "onPrivacyAgreed com.netease.yhtj.vivo";

    /**
     * Starts the game afresh and returns one button of the dialog it leaves showing; which is a
     * DialogInterface button constant.
     */
    private static Button answer(int which) {
        Game.start();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    @Test
    public void agreeingReachesVivoOnceOnTheMainLooper() {
        Button agree = answer(DialogInterface.BUTTON_POSITIVE);
        // The second click and the idle main looper show the agreement is posted there and reaches
        // the channel SDK only once.
        agree.performClick();
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(Game.logs("VivoUnionSDK"), AGREED));
        assertTrue(Game.logs("nearme_vivo").contains("code: 1"));
    }

    @Test
    public void decliningDoesNotReachVivo() {
        // Declining logs code 2 and never forwards the agreement.
        answer(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Game.logs("nearme_vivo").contains("code: 2"));
        assertFalse(Game.logs("VivoUnionSDK").contains(AGREED));
    }

    @Test
    public void theApplicationInitsVivoWithItsAppIdAndDebugFlag() {
        // Init runs in the Application before any test code, so the log holds exactly one line,
        // with the app id and debug flag.
        assertEquals(Collections.singletonList("initSdk 100000001 debug true"), Game.logs("VivoUnionSDK"));
    }

    @Test
    public void aContextWithoutBasePackageNameIsOnlyLogged() {
        assertEquals("com.netease.yhtj.vivo", ApplicationVivo.VEPackageName);
        // Attaching again with the Robolectric Application logs a failure to read mBasePackageName
        // and leaves the package name set at start unchanged.
        ApplicationHandler.getSdkApplication("nearme_vivo")
                .handleOnApplicationAttachBaseContext(RuntimeEnvironment.getApplication());
        assertEquals("com.netease.yhtj.vivo", ApplicationVivo.VEPackageName);
        assertTrue(Game.logs("nearme_vivo").contains("get mBasePackageName failed... "));
    }

    @Test
    public void weChatAnswerIsTakenAndTheEntryFinishes() {
        // The entry activity logs the response's error code extra and finishes at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("_wxapi_baseresp_errcode", 0)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("WeChat answer: _wxapi_baseresp_errcode=0;", Game.logs("WXEntry").get(0));
    }
}
