/*
 * Hooks the vivo union SDK into application startup. At attach time it reads the context's base
 * package name by reflection into a static field. At onCreate it reads APPID and DEBUG_MODE, then
 * registers a protocol callback that writes the user's agreement result into a shared
 * VivoConfigInfo. On the main thread, that callback reports agreement to vivo once. Finally
 * onCreate calls initSdk with the same config object, and the two Boolean fields carry the
 * agreement state from the callback to the posted task.
 */
package com.netease.ntunisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.ntunisdk.base.ApplicationHandler;
import com.netease.ntunisdk.base.SdkApplication;
import com.netease.ntunisdk.external.protocol.ProtocolCallback;
import com.netease.ntunisdk.external.protocol.ProtocolManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;

public class ApplicationVivo extends SdkApplication {
    private static final String CHANNEL = "nearme_vivo";

    /**
     * Filled by handleOnApplicationAttachBaseContext; stays null if the reflective read fails.
     */
    public static String VEPackageName;

    public ApplicationVivo(Context context) {
        super(context);
    }

    @Override
    public void handleOnApplicationAttachBaseContext(Context context) {
        Log.d(CHANNEL, "handleOnApplicationAttachBaseContext... ");
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so a
            // context whose class lacks this field throws and ends in the catch.
            Field mPackageNameField = context.getClass().getDeclaredField("mBasePackageName");
            mPackageNameField.setAccessible(true);
            VEPackageName = (String)mPackageNameField.get(context);
            Log.d(CHANNEL, "VEPackageName: " + VEPackageName);
        } catch (Exception e) {
            Log.d(CHANNEL, "get mBasePackageName failed... ");
            e.printStackTrace();
        }
    }

    @Override
    public void handleOnApplicationOnCreate(final Context ctx, Application app) {
        Log.d(CHANNEL, "handleOnApplicationOnCreate");
        String appId = ApplicationHandler.getSdkApplication(CHANNEL).getPropStr("APPID");
        // Any value other than 1 selects release, including a missing prop that falls back to 0.
        boolean debugMode = ApplicationHandler.getSdkApplication(CHANNEL).getPropInt("DEBUG_MODE", 0) == 1;//1 debug; 0 release
        Log.d(CHANNEL, "appId : " + appId);
        Log.d(CHANNEL, "debug : " + debugMode);

        final VivoConfigInfo sdkConfig = new VivoConfigInfo();
        try {
            ProtocolManager.getInstance().setCallback(new ProtocolCallback() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onFinish(int i) {
                    Log.d(CHANNEL, "code: " + i);

                    // Finish code 2 turns privacy off in the config and clears isAgree; every
                    // other code counts as agreement.
                    if (i == 2) {
                        sdkConfig.setPassPrivacy(false);
                       isAgree = false;
                    } else {
                        sdkConfig.setPassPrivacy(true);
                        isAgree = true;
                    }

                    // Posting to the main looper makes the vivo agreement call run on the UI
                    // thread, whatever thread delivers onFinish.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(CHANNEL, "ctx: " + ctx);
                            // isHasAgree limits onPrivacyAgreed to one call per instance even if
                            // onFinish fires more than once.
                            if(isAgree && !isHasAgree){
                                Log.e(CHANNEL, "VivoUnionSDK.onPrivacyAgreed(ctx)..... " + " ctx: " + ctx);
                                Log.e(CHANNEL, "ctx is application: " + (ctx instanceof Application?"true":"false"));
                                VivoUnionSDK.onPrivacyAgreed(ctx);
                                isHasAgree = true;
                            }
                            Log.e(CHANNEL, "VivoUnionSDK.initSdk end");
                        }
                    });
                }
            });
        } catch (Throwable e) {
            Log.e(CHANNEL, "用户协议报错：" + e.getMessage());
        }
        // This still runs when registering the callback threw; sdkConfig is the same object the
        // callback later changes.
        VivoUnionSDK.initSdk(ctx, appId, debugMode, sdkConfig);
    }

    /**
     * These are boxed but set to false at construction, so the unboxing in the posted task never
     * meets null.
     */
    private Boolean isAgree = false;
    private Boolean isHasAgree = false;
    private static void noUsed() {
        Log.d(CHANNEL, "this method MUST exist!!!!");
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
