/*
 * Robolectric tests of the voice chat (CCChat) and live video (CCLive) bridges.
 * ShadowCCLive.received records, in order, every string the bridges send out through the shadowed
 * native side, and Game.logs("IjkMediaPlayer") records calls made on the media player. Tests use
 * the launcher controller from Game.start to destroy the activity and check that both bridges
 * clean up.
 */
package com.netease.messiah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.ShadowCCLive;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private ActivityController<GameActivity> launcher;

    @Before
    public void start() {
        launcher = Game.start();
        // received is static, so without clearing here, messages from an earlier test would shift
        // the indexes asserted below.
        ShadowCCLive.received.clear();
    }

    private static List<String> received() {
        return ShadowCCLive.received;
    }

    @Test
    public void voiceChatStartsControlsDrainsAndCloses() {
        CCChat chat = CCChat.getInstance();
        // Before the engine context is set up and the mini chat started, control calls fail with
        // -1.
        assertEquals(-1, chat.ControlMini("{\"cmd\":\"mute\"}", 1));
        chat.InitCCVoiceEngineContext();
        assertEquals(0, chat.SetAudioFormat(2));
        assertEquals(0, chat.StartCCMini(true));
        assertEquals(0, chat.ControlMini("{\"cmd\":\"mute\"}", 1));
        // The command is echoed back as JSON with the value merged in under "value".
        assertEquals("OnGetJsonDataCallback {\"cmd\":\"mute\",\"value\":1}", received().get(0));

        // GetJsonData drains queued events: the first call adds two messages, one of them the
        // start event, and a second call with nothing queued adds none.
        chat.GetJsonData();
        assertEquals(3, received().size());
        assertTrue(received().get(1).contains("\"event\":\"start\""));
        chat.GetJsonData();
        assertEquals(3, received().size());

        // Destroying the launcher activity closes the chat: the next drain delivers a close event,
        // and control and close both return -1 afterwards.
        launcher.destroy();
        chat.GetJsonData();
        assertTrue(received().get(3).contains("\"event\":\"close\""));
        assertEquals(-1, chat.ControlMini("{\"cmd\":\"mute\"}", 1));
        assertEquals(-1, chat.CloseCCMini());
    }

    @Test
    public void liveRoomPlaysOncePerStartAndReachesTheEngine() {
        CCLive live = CCLive.getInstance();
        // The first StartLive returns 1; calling again while the first is running returns 0.
        assertEquals(1, live.StartLive("k", "r1", "cdn.example", "u", "d", "t", 0, 5, 0, false));
        assertEquals(0, live.StartLive("k", "r1", "cdn.example", "u", "d", "t", 0, 5, 0, true));
        // The host and room are turned into high and standard variant URLs joined by ';', followed
        // by the high URL chosen to play.
        assertTrue(received().contains("OnVbrsUpdate https://cdn.example/live/r1?vbr=high;"
                + "https://cdn.example/live/r1?vbr=standard https://cdn.example/live/r1?vbr=high"));
        assertTrue(received().contains("OnNotify android:netfree:0"));
        assertTrue(received().contains("OnNotify android:prepare"));
        assertTrue(received().contains("OnNotify android:buffer:100"));
        assertFalse(received().contains("OnNotify android:finish:1"));
        // UpdateFrame returns true on its first call after start and false on the next.
        assertTrue(live.UpdateFrame());
        assertFalse(live.UpdateFrame());
        // StopLive releases the player and nulls mPlayer; UpdateFrame stays false afterwards.
        live.StopLive();
        assertNull(live.mPlayer);
        assertTrue(Game.logs("IjkMediaPlayer").contains("release"));
        assertFalse(live.UpdateFrame());
    }

    @Test
    public void localVideoIsReadThroughTheEngineAndSeeksByFraction() {
        CCLive live = CCLive.getInstance();
        // The shadow hands this array over as the local video's bytes; the empty array set later
        // makes the open fail.
        ShadowCCLive.video = new byte[10000];
        live.SetLoopCount(3);
        // Local playback sends the close and finish notices, and the loop count set before the
        // start reaches the player.
        assertEquals(1, live.StartLiveWithLocalVideo("video/intro.mp4", 7, false));
        assertTrue(received().contains("NativeOnClose"));
        assertTrue(received().contains("OnNotify android:finish:1"));
        assertTrue(Game.logs("IjkMediaPlayer").contains("loops 3"));
        // Seek takes a fraction; 0.5 becomes seekTo 5000 in the player log.
        live.Seek(0.5f);
        assertTrue(Game.logs("IjkMediaPlayer").contains("seekTo 5000"));
        // Pause(1) pauses and Pause(0) resumes; the logged order pause,start,volume shows the
        // calls reach the player in sequence, and SetVolume sets both channels alike.
        live.Pause(1);
        live.Pause(0);
        live.SetVolume(0.5f);
        assertTrue(String.join(",", Game.logs("IjkMediaPlayer")).contains("pause,start,volume 0.5 0.5"));
        launcher.destroy();
        assertNull(live.mPlayer);

        // With no video bytes the open fails with error -1004 and sends no finish notice.
        ShadowCCLive.video = new byte[0];
        received().clear();
        assertEquals(1, live.StartLiveWithLocalVideo("video/missing.mp4", 7, false));
        assertTrue(received().contains("OnNotify android:error:1:-1004"));
        assertFalse(received().contains("OnNotify android:finish:1"));
        live.StopLive();

        // A URL in place of a file path is played as given: it is reported as its own VBR list and
        // in a url notice.
        assertEquals(1, live.StartLiveWithLocalVideo("https://media.example/v.mp4", 7, true));
        assertTrue(received().contains("OnVbrsUpdate https://media.example/v.mp4 https://media.example/v.mp4"));
        assertTrue(received().contains("OnNotify android:url:https://media.example/v.mp4"));
    }

    @Test
    public void messagesAndDataAnswerWithoutAPlayer() {
        CCLive live = CCLive.getInstance();
        // Messages and live data work with no player: FetchMessage drains queued "cmd:value"
        // strings, so a second fetch is empty, and ControlLiveData refuses text that is not JSON
        // with -1.
        assertEquals(0, live.ControlLiveMsg("join", 2));
        assertArrayEquals(new Object[]{"join:2"}, live.FetchMessage());
        assertEquals(0, live.FetchMessage().length);
        assertEquals(0, live.ControlLiveData("{\"room\":\"r1\"}"));
        assertEquals("{\"room\":\"r1\"}", live.GetLiveData());
        assertEquals(-1, live.ControlLiveData("not json"));
    }
}
