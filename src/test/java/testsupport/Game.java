/*
 * Helper for tests that run the whole game. start() clears answers, sets a listener on the SdkMgr
 * singleton that adds each loginDone and extendFuncCall to answers, and then creates GameActivity.
 * answer() searches that list from newest to oldest, and logs() reads Robolectric's log for one
 * tag. The list is static, so start() must run first in each test or answers from an earlier test
 * remain.
 */
package testsupport;

import com.netease.messiah.GameActivity;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the launcher as the game would, with a listener that keeps the modules' answers. */
public final class Game {
    /**
     * The listener may add answers on other threads while answer() reads them; a copy-on-write
     * list lets it read without locking.
     */
    public static final List<String> answers = new CopyOnWriteArrayList<>();

    public static ActivityController<GameActivity> start() {
        answers.clear();
        SdkMgr.getInst().setGameListener(new SdkMgr.GameListener() {
            @Override
            public void loginDone(String channel, int code) {
                // The channel is put between quotes as it is, so the result is valid JSON only
                // when the channel has no quotes or backslashes.
                answers.add("{\"loginDone\":\"" + channel + "\",\"code\":" + code + "}");
            }

            @Override
            public void extendFuncCall(String channel, String json) {
                answers.add(json);
            }
        });
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The last answer whose key holds value, waiting up to five seconds; null when none came. */
    public static JSONObject answer(String key, String value) throws Exception {
        // 100 tries 50 ms apart give the five-second wait.
        for (int i = 0; i < 100; i++) {
            for (int j = answers.size() - 1; j >= 0; j--) {
                JSONObject json = new JSONObject(answers.get(j));
                // optString gives "" for a missing key, so an empty value matches any answer
                // without that key. An answer that is not a JSON object makes the constructor
                // throw.
                if (value.equals(json.optString(key))) {
                    return json;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
