/*
 * Robolectric tests of the godlike authorization flow as the game reaches it through
 * SdkMgr.extendFunc JSON calls. A test fakes the GL app by installing a PackageInfo into the
 * shadow package manager, reads the deep link from the activity the call starts, and plays the GL
 * app's reply by launching GlAuthCallbackActivity with extras. Replies are looked up with
 * Game.answer by methodId. The expected signature is read from ApiComm by reflection, so the fake
 * package matches whatever ApiComm checks.
 */
package com.netease.gl.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.netease.gl.opensdk.entity.GlAuthError;
import com.netease.gl.opensdk.entity.OAuthBaseResponse;
import com.netease.gl.opensdk.utils.ApiComm;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class GlAuthTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so SdkMgr and its modules exist; the Robolectric application is
        // fresh per test, so no GL package is present unless a test installs one.
        Game.start();
    }

    /**
     * A later call for the same package name takes the place of the earlier entry, which the
     * version test relies on when it installs twice.
     */
    private void installGl(String signature, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.netease.gl";
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the private constant so the fake package carries exactly the signature ApiComm
     * compares against, with no copy kept in the test.
     */
    private static String glSignature() throws Exception {
        Field field = ApiComm.class.getDeclaredField("GL_APP_SIGNTURE");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    private Uri authorize(String extra) throws Exception {
        // extra is spliced in just before the closing brace, so it must be empty or start with a
        // comma.
        SdkMgr.getInst().extendFunc("{\"methodId\":\"godlikeAuthorize\"" + extra + "}");
        // getNextStartedActivity takes the intent off the queue and gives null when none was
        // started, so each authorize must start exactly one activity.
        return shadowOf(app).getNextStartedActivity().getData();
    }

    private JSONObject answerGl(Intent answer) throws Exception {
        // Clearing first means Game.answer can only find the reply this activity produces.
        Game.answers.clear();
        Robolectric.buildActivity(GlAuthCallbackActivity.class, answer).setup();
        return Game.answer("methodId", "godlikeAuthorize");
    }

    @Test
    public void authorizeWithoutGlAnswersNotInstalledAndOpensTheDownloadPage() throws Exception {
        // With no GL package and isAutoDownload true, the call answers GL_NOT_INSTALL and starts
        // the download page instead of a deep link.
        Uri page = authorize(",\"isAutoDownload\":true");
        JSONObject answer = Game.answer("methodId", "godlikeAuthorize");
        // In these tests authCbCode is 199 on every error answer and 200 on success.
        assertEquals(199, answer.getInt("authCbCode"));
        assertEquals(GlAuthError.ErrorCode.GL_NOT_INSTALL, answer.getInt("authRespErrorCode"));
        assertEquals("https://act.ds.163.com/5857c924436a43ca/gl_sample_app", page.toString());
    }

    @Test
    public void authorizeSendsTheDeepLinkAndTheGlAnswerComesBack() throws Exception {
        // 80000 is above 72364, which the version test shows to be accepted.
        installGl(glSignature(), 80000);
        // The squareId with '#' checks that a query value survives encoding and comes back
        // unchanged from getQueryParameter.
        Uri link = authorize(",\"scope\":\"OPEN_INFO,GAME_INFO\",\"squareId\":\"#sq#\"");
        assertEquals("neteasegl", link.getScheme());
        assertEquals("gl_sample_app", link.getQueryParameter("appId"));
        assertEquals("OPEN_INFO,GAME_INFO", link.getQueryParameter("scope"));
        assertEquals("com.netease.yhtj.vivo", link.getQueryParameter("packageName"));
        assertEquals("#sq#", link.getQueryParameter("squareId"));
        // The reply must echo this per-request state for the answer to count as success.
        String state = link.getQueryParameter("state");

        // Error code 0 with the matching state plays a successful reply; the code, success flag
        // and expiry pass through into the authResp fields unchanged.
        GlAuthCallbackActivity activity = Robolectric.buildActivity(GlAuthCallbackActivity.class,
                new Intent().putExtra("OAUTH_ERROR_CODE", 0).putExtra("EXTRA_STATE", state)
                        .putExtra("EXTRA_SUCCESS", true).putExtra("EXTRA_CODE", "code1")
                        .putExtra("EXTRA_EXPIRES_AT", "1700000000")).setup().get();
        JSONObject answer = Game.answer("methodId", "godlikeAuthorize");
        assertEquals(200, answer.getInt("authCbCode"));
        assertEquals("code1", answer.getString("authRespCode"));
        assertTrue(answer.getBoolean("authRespSuccess"));
        assertEquals("1700000000", answer.getString("authRespExpiresAt"));
        assertTrue(activity.isFinishing());
        // A second authorize issues a different state, so a state is never reused across these two
        // requests.
        assertFalse(state.equals(authorize("").getQueryParameter("state")));
    }

    @Test
    public void aWrongStateOrACancelComesBackAsAnError() throws Exception {
        installGl(glSignature(), 80000);
        authorize("");
        // A reply with error code 0 but a state that does not match the pending request is turned
        // into OAUTH_INTERNAL_ERROR.
        JSONObject wrong = answerGl(new Intent().putExtra("OAUTH_ERROR_CODE", 0).putExtra("EXTRA_STATE", "other"));
        assertEquals(199, wrong.getInt("authCbCode"));
        assertEquals(GlAuthError.ErrorCode.OAUTH_INTERNAL_ERROR, wrong.getInt("authRespErrorCode"));

        authorize("");
        JSONObject cancel = answerGl(new Intent().putExtra("OAUTH_ERROR_CODE", GlAuthError.ErrorCode.USER_CANCEL));
        assertEquals(199, cancel.getInt("authCbCode"));
        assertEquals(-1, cancel.getInt("authRespErrorCode"));

        // the request was taken by the first answer: a repeat reaches no listener
        Game.answers.clear();
        Robolectric.buildActivity(GlAuthCallbackActivity.class, new Intent()).setup();
        assertTrue(Game.answers.isEmpty());
    }

    @Test
    public void queriesAnswerInstallStateAndDownloadUrl() throws Exception {
        // With no GL package installed the install query still succeeds (respCode 0) and reports
        // false.
        SdkMgr.getInst().extendFunc("{\"methodId\":\"isGodlikeAppInstall\"}");
        JSONObject installed = Game.answer("methodId", "isGodlikeAppInstall");
        assertEquals(0, installed.getInt("respCode"));
        assertFalse(installed.getBoolean("isGlInstall"));

        SdkMgr.getInst().extendFunc("{\"methodId\":\"godlikeDownloadUrl\"}");
        JSONObject url = Game.answer("methodId", "godlikeDownloadUrl");
        assertEquals(0, url.getInt("respCode"));
        assertEquals("https://act.ds.163.com/5857c924436a43ca/gl_sample_app", url.getString("glDownloadUrl"));
    }

    @Test
    public void signatureAndVersionDecideWhetherGlCounts() throws Exception {
        // A foreign signature with version 72363 fails both checks; the right signature in upper
        // case with 72364 passes both, so signature matching ignores case and 72363 is rejected
        // while 72364 is accepted.
        installGl("3082", 72363);
        assertFalse(GlAuthApiFactory.createApi(app, "id").isGlInstall());
        assertFalse(ApiComm.isGLAppVersionSupport(app));
        installGl(glSignature().toUpperCase(), 72364);
        assertTrue(ApiComm.isGLAppPackageNameAndSignaturesMatch(app));
        assertTrue(ApiComm.isGLAppVersionSupport(app));
    }

    @Test
    public void anEmptyAppIdIsAParamErrorAndScopesAreJoined() throws Exception {
        final List<GlAuthError> errors = new ArrayList<>();
        GlAuthListener listener = new GlAuthListener() {
            @Override
            public void onError(GlAuthError error) {
                errors.add(error);
            }

            @Override
            public void onComplete(OAuthBaseResponse response) {
            }
        };
        // An empty app id fails before any activity starts and reaches the listener's onError as
        // QUEST_PARAM_ERROR.
        GlAuthApiFactory.createApi(app, "").authListener(listener).request();
        assertEquals(GlAuthError.ErrorCode.QUEST_PARAM_ERROR, errors.get(0).errorCode);

        installGl(glSignature(), 80000);
        // Several scopes are joined with commas into one query value, and scope() with no
        // arguments falls back to OPEN_INFO.
        GlAuthApiFactory.createApi(app, "id").scope("OPEN_INFO", "ACCOUNT_INFO").request();
        assertEquals("OPEN_INFO,ACCOUNT_INFO", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("scope"));
        GlAuthApiFactory.createApi(app, "id").scope().request();
        assertEquals("OPEN_INFO", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("scope"));
    }

    @Test
    public void glopensdkLogsInLocally() throws Exception {
        // Index 0 is glopensdk, per the module order StartTest asserts; before login it reports an
        // empty uid and "not_login", and login answers loginDone and sets fixed uid and session
        // values.
        SdkBase gl = SdkMgr.getInst().getModules().get(0);
        assertEquals("", gl.getLoginUid());
        assertEquals("not_login", gl.getLoginSession());
        gl.login();
        assertNotNull(Game.answer("loginDone", "glopensdk"));
        assertEquals("glopensdkUid", gl.getLoginUid());
        assertEquals("glopensdkSession", gl.getLoginSession());
    }
}
