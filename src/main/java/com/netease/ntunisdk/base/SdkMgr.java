/*
 * Singleton reached through getInst. It holds the app-wide props and channel from the settings and
 * the list of channel modules. init reads the settings, builds every module named under modules,
 * publishes the list and then inits each module. extendFunc fans the game's calls out to all
 * modules, and the modules send their results back through the GameListener the game sets. getUdid
 * returns null until init has stored the context.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app-wide UniSDK: the settings' app props and channel, and the channel modules it loaded.
 */
public class SdkMgr {
    private static final String TAG = "UniSDK Mgr";
    /**
     * Created eagerly when the class loads, so getInst never returns null.
     */
    private static final SdkMgr sInst = new SdkMgr();

    /** Set by the game to receive the modules' results. */
    public interface GameListener {
        void loginDone(String channel, int code);

        void extendFuncCall(String channel, String json);
    }

    private final Props props = new Props();
    /**
     * Copy-on-write, so extendFunc can iterate while init replaces the contents.
     */
    private final List<SdkBase> modules = new CopyOnWriteArrayList<>();
    private Context ctx;
    /**
     * Stays "" until init runs; optString also gives "" when the channel key is absent.
     */
    private String channel = "";
    private GameListener gameListener;

    public static SdkMgr getInst() {
        return sInst;
    }

    /**
     * Reads the settings, creates the channel modules they name through their (Context)
     * constructor and inits each of them.
     */
    public void init(Context context) {
        ctx = context;
        JSONObject config = SdkConfig.get(context);
        channel = config.optString("channel");
        JSONObject appProps = config.optJSONObject("props");
        if (appProps != null) {
            props.putAll(appProps);
        }
        // Modules are gathered in a local list first, so the shared list changes only after every
        // creation attempt is over.
        List<SdkBase> loaded = new ArrayList<>();
        JSONArray names = config.optJSONArray("modules");
        for (int i = 0; names != null && i < names.length(); i++) {
            // Each module needs a public constructor taking a Context. A failure in one only logs,
            // and the others still load.
            try {
                loaded.add((SdkBase) Class.forName(names.getString(i))
                        .getConstructor(Context.class).newInstance(context));
            } catch (Throwable e) {
                UniSdkUtils.e(TAG, "create module " + names.optString(i) + " failed: " + e);
            }
        }
        modules.clear();
        modules.addAll(loaded);
        // Modules are inited in settings order, after all of them are in the list, so a module's
        // init can already see the others through getModules.
        for (final SdkBase module : loaded) {
            module.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    // The finish code is only logged; init does not wait for any module to finish.
                    UniSdkUtils.i(TAG, module.getChannel() + " finishInit: " + code);
                }
            });
        }
    }

    public List<SdkBase> getModules() {
        // Returns the live list, not a copy.
        return modules;
    }

    public void setGameListener(GameListener listener) {
        gameListener = listener;
    }

    GameListener getGameListener() {
        return gameListener;
    }

    /** The game's call: every module gets it and acts only on its own methodId. */
    public void extendFunc(String json) {
        for (SdkBase module : modules) {
            module.extendFunc(json);
        }
    }

    public String getChannel() {
        return channel;
    }

    public String getUdid() {
        // Null before init; after init, the device's ANDROID_ID from the secure settings.
        return ctx == null ? null
                : Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getPropStr(String key) {
        return getPropStr(key, "");
    }

    public String getPropStr(String key, String def) {
        return props.getStr(key, def);
    }

    public int getPropInt(String key, int def) {
        return props.getInt(key, def);
    }

    public void setPropInt(String key, int value) {
        // Stored as decimal text, the same way SdkBase stores its props.
        props.setStr(key, String.valueOf(value));
    }
}
