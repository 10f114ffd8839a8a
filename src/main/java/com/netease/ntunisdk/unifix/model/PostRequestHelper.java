/*
 * Builds a JSON status report of the device, app version, patch state and package channel, and
 * posts it to a URL on a background thread. The path is sendPostRequest, then doSendPostRequest,
 * then getRequestJson, which fills a PostRequestModel and flattens it with model2Json before
 * HttpUtil.post sends it. Almost every value placed in the model is also written to ShareFunc
 * properties. Several of those properties are read back on later calls, so cached values override
 * fresh ones. The singleton's fullFixReportedFlag and SoFixReporter.soFixSuccessFlag limit some
 * reports to one per process.
 */
package com.netease.ntunisdk.unifix.model;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.unifix.Share.ShareFunc;
import com.netease.ntunisdk.unifix.cps.ApkSigningBlock;
import com.netease.ntunisdk.unifix.cps.EndOfCentralDirectory;
import com.netease.ntunisdk.unifix.cps.LittleEndian;
import com.netease.ntunisdk.unifix.cps.ZipComment;
import com.netease.ntunisdk.unifix.util.HttpUtil;
import com.netease.ntunisdk.unifix.util.InfoFileUtil;
import com.netease.ntunisdk.unifix.util.LogUtil;
import com.netease.ntunisdk.unifix.util.OtherInfoWriter;
import com.netease.ntunisdk.unifix.util.SoFixReporter;
import com.netease.ntunisdk.unifix.util.UniFixUtils;
import com.netease.ntunisdk.unifix_hotfix_library.util.HotfixFileUtil;
import com.netease.ntunisdk.unifix_hotfix_library.util.ShareReflectUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestHelper {
    private static final String TAG = "PostRequestHelper";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile PostRequestHelper instance = null;
    /**
     * Starts true and is cleared the first time getRequestJson reports status 6, so that status is
     * sent at most once per process.
     */
    private volatile boolean fullFixReportedFlag = true;
    private PostRequestHelper(){
    }
    public static PostRequestHelper getInstance(){
        if (instance == null){
            synchronized (PostRequestHelper.class){
                if (instance == null){
                    instance = new PostRequestHelper();
                }
            }
        }
        return instance;
    }
    private JSONObject model2Json(PostRequestModel model){
        JSONObject object = new JSONObject();
        // Only fields declared on the model's own class are read; inherited fields are never
        // serialized.
        Field[] fields = model.getClass().getDeclaredFields();
        for (Field f : fields){
            f.setAccessible(true);
            try {
                // A null field value fails every instanceof test, so null fields are left out.
                // Primitive int fields arrive boxed as Integer and take the Integer branch. Field
                // types other than String, Integer and JSONArray are skipped.
                if (f.get(model) instanceof String){
                    String value = (String)f.get(model);
                    if (!TextUtils.isEmpty(value)){
                        object.put(f.getName(), value);
                    }
                }else if (f.get(model) instanceof Integer){
                    // Only -2 is dropped, so the -1 defaults set in getRequestJson, such as
                    // patch_result_code, still reach the JSON.
                    int value = (Integer) f.get(model);
                    // -2 marks an unset integer field
                    if (value != -2){
                        object.put(f.getName(), value);
                    }
                } else if(f.get(model) instanceof JSONArray){
                    if (f.get(model) != null) {
                        object.put(f.getName(), f.get(model));
                    }
                }
            } catch (IllegalAccessException e){
                LogUtil.e(TAG, "model2Json IllegalAccessException : "+e.getMessage());
            } catch (IllegalArgumentException e){
                LogUtil.e(TAG, "model2Json IllegalArgumentException : "+e.getMessage());
            } catch (JSONException e){
                LogUtil.e(TAG, "model2Json JSONException : "+e.getMessage());
            }
        }
        return object;
    }
    public void doSendPostRequest(Context context, final String url, int status, int localVersionCode) {
        try {
            LogUtil.d(TAG, "doSendPostRequest");
            // An empty or null URL returns before any JSON is built or any property is written.
            if ("".equals(url) || TextUtils.isEmpty(url)) {
                return;
            }
            // The patch info read from disk is passed in the url slot. getRequestJson parses that
            // argument as JSON text with InfoFileUtil.getJsonInt and getJsonString. An update
            // filter code of -1 is sent because only -2 is omitted.
            String requestJson = getRequestJson(context, InfoFileUtil.readPatchInfo(context), status, localVersionCode, -1);

            // The response is not used. The SoUpdateFlag check below runs whether or not the post
            // succeeded, as long as post itself does not throw.
            HttpUtil.post(url, requestJson);
            ClassLoader classLoader = context.getClassLoader();
            try {
                Class<?> cls = Class.forName("com.netease.ntunisdk.unifix_hotfix_library.util.SoUpdateFlag", false, classLoader);
                Field so_in_apk = ShareReflectUtil.findField(cls, "soUpdateFlag");
                Field so_version_code_old = ShareReflectUtil.findField(cls, "soVersionCodeOld");
                Field so_version_code = ShareReflectUtil.findField(cls, "soVersionCode");
                boolean flag = (boolean) so_in_apk.get(null);
                int oldSoVersion = (int) so_version_code_old.get(null);
                int newSoVersion = (int) so_version_code.get(null);
                LogUtil.d(TAG, "flag: " + flag + " soFixSuccessFlagFlag: " + SoFixReporter.soFixSuccessFlag);
                // soFixSuccessFlag is cleared before the call, so this branch does not run again
                // while it stays false. The reflection reads above use the context's class loader.
                // Any failure, such as a missing class or field, is caught below after the request
                // above has already been made.
                if (so_in_apk.get(null) != null && (boolean) so_in_apk.get(null) && SoFixReporter.soFixSuccessFlag) {
                    SoFixReporter.soFixSuccessFlag = false;
                    // Reports the old and new so version codes read from SoUpdateFlag's static
                    // fields, with -1 for the last two arguments.
                    SoFixReporter.report(context, 3, oldSoVersion, newSoVersion, -1, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 获取当前版本号
     */

    public int getPresentVersionCode(final String url, Context context)
    {
        // Resolution order for is_unifix: the value parsed from url wins when url is non-empty,
        // otherwise the stored property is used. The result is written back either way.
        int unifix_state = ShareFunc.getPropInt("is_unifix", 0);

        if (!TextUtils.isEmpty(url)) {
            unifix_state = InfoFileUtil.getJsonInt("is_unifix", url, 0);
        }
        ShareFunc.setPropInt("is_unifix", unifix_state);

        int version_code = ShareFunc.getPropInt("version_code", 0);
        // When is_unifix is 0, or no JSON is given, the installed app's version code is used and
        // overwrites the cache.
        if (unifix_state == 0 || "".equals(url) || TextUtils.isEmpty(url)) {
            version_code = UniFixUtils.getAppVersionCode(context);
        } else {
            // A cached nonzero version_code takes priority over the JSON. For example, with
            // is_unifix 1, a cache of 0 and new_apk_version_code 120, this returns 120. Later
            // calls keep returning 120 even if the JSON changes.
            if ( version_code == 0 ) {
                version_code = InfoFileUtil.getJsonInt("new_apk_version_code", url, 0);
            }
        }
        ShareFunc.setPropInt("version_code", version_code);
        return version_code;
    }
    /**
     * 获取请求json
     */
    public synchronized String getRequestJson(Context context, final String url, int status, int localVersionCode, int updateFilterCode)
    {
        // Synchronized because sendPostRequest may run several threads at once. This keeps the
        // fullFixReportedFlag check-and-set and the shared property writes from interleaving.
        LogUtil.d(TAG, "getRequestJson -> "+Thread.currentThread().getName());
        PostRequestModel model = new PostRequestModel();
        ShareFunc.setPropInt("unifix_version_code", localVersionCode);
        model.setUnifix_version_code(localVersionCode);
        String project = UniFixUtils.getAppMetaDataValue(context, "UNIFIX_PROJECT");
        ShareFunc.setPropStr("project", project);
        model.setProject(project);
        String appkey = UniFixUtils.getAppMetaDataValue(context, "UNIFIX_APP_KEY");
        ShareFunc.setPropStr("appkey", appkey);
        model.setAppkey(appkey);
        String brand = UniFixUtils.getDeviceBrand();
        ShareFunc.setPropStr("brand", brand);
        model.setBrand(brand);
        String model_ = UniFixUtils.getSystemModel();
        ShareFunc.setPropStr("model", model_);
        model.setModel(model_);
        String deviceId = UniFixUtils.getAndroidId(context);
        ShareFunc.setPropStr("device_id", deviceId);
        model.setDevice_id(deviceId);
        String channel_id = UniFixUtils.getAppMetaDataValue(context, "UNIFIX_CHANNEL_ID");
        ShareFunc.setPropStr("channel_id", channel_id);
        model.setChannel_id(channel_id);
        String language = UniFixUtils.getSystemLanguage();
        ShareFunc.setPropStr("language", language);
        model.setLanguage(language);
        // net_type is only read here, defaulting to 1, and is never written by this method.
        int netType = ShareFunc.getPropInt("net_type", 1);
        model.setNet_type(netType);
        String bundle_identifier = UniFixUtils.getAppPackageName(context);
        ShareFunc.setPropStr("bundle_identifier", bundle_identifier);
        model.setBundle_identifier(bundle_identifier);
        // The derived device id is computed once: a hash of the Android id, the package name and a
        // debug suffix. It is then reused from the property on every later call.
        String device_id_net = ShareFunc.getPropStr("unifix_device_id", "");
        if (TextUtils.isEmpty(device_id_net)) {
            device_id_net = UniFixUtils.getHashHex(deviceId + bundle_identifier + UniFixUtils.getDebugSuffix(context));
            ShareFunc.setPropStr("unifix_device_id", device_id_net);
        }
        model.setUnifix_device_id(device_id_net);
        String system_level = UniFixUtils.getSystemVersion();
        ShareFunc.setPropStr("system_level", system_level);
        model.setSystem_level(system_level);
        ShareFunc.setPropStr("unifix_level", "1.3.9");
        model.setUnifix_level("1.3.9");
        model.setPatch_result_code(ShareFunc.getPropInt("patch_result_code", -1));
        model.setDiff_download_code(ShareFunc.getPropInt("diff_download_code", -1));

        // Same resolution as in getPresentVersionCode. JSON text that is present overrides the
        // stored is_unifix value.
        int isUnifix = ShareFunc.getPropInt("is_unifix", 0);
        if (!TextUtils.isEmpty(url)) {
            isUnifix = InfoFileUtil.getJsonInt("is_unifix", url, 0);
        }
        int unifixOverlayState = 0;
        String unifixOverlayDir = HotfixFileUtil.getUnifixDir(context);
        File overlayDir = new File(unifixOverlayDir);
        String unifixOtherContent = null;
        // The overlay state is 1 only if all of these hold: the overlay directory exists, its
        // unifixOther.info has content, that content records a nonzero
        // overlay_install_version_code, and that code equals the installed app's version code.
        if (overlayDir.exists()){
            String unifixOverlayOtherFilePath = unifixOverlayDir + File.separator + "unifixOther.info";
            unifixOtherContent = HotfixFileUtil.readFile(unifixOverlayOtherFilePath);
            if (HotfixFileUtil.hasContent(unifixOtherContent)){
                int patchOverlayInstalledVersionCode = HotfixFileUtil.getJsonInt("overlay_install_version_code", unifixOtherContent, 0);
                // 没有记录 overlay_install_version_code 时不算覆盖安装
                if (patchOverlayInstalledVersionCode != 0){
                    int appCurrentVersionCode = HotfixFileUtil.getAppVersionCode(context);
                    LogUtil.d(TAG, "tryLoadPatchFilesInternal: overlayInstallVersionCode: " + patchOverlayInstalledVersionCode + ", appVersionCode: " + appCurrentVersionCode);
                    if (appCurrentVersionCode == patchOverlayInstalledVersionCode){
                        unifixOverlayState = 1;
                    }
                }
            }
        }
        ShareFunc.setPropInt("is_unifix_overlay", unifixOverlayState);
        model.setIsUnifixOverlay(unifixOverlayState);
        LogUtil.d(TAG, "is_unifix_overlay state: "+unifixOverlayState);
        ShareFunc.setPropInt("is_unifix", isUnifix);
        model.setIs_unifix(isUnifix);

        // getPresentVersionCode also stores version_code and is_unifix, repeating the writes
        // around it with the same values.
        int versionCode = getPresentVersionCode(url, context);
        ShareFunc.setPropInt("version_code", versionCode);
        model.setVersion_code(versionCode);

        String versionName = ShareFunc.getPropStr("version_name", "");
        // Follows the same rule as the version code. The installed name is used when unifix is off
        // or no JSON is given; otherwise a cached non-empty version_name wins over
        // new_apk_version_name from the JSON.
        if (isUnifix == 0 || "".equals(url) || TextUtils.isEmpty(url)) {
            versionName = UniFixUtils.getAppVersionName(context);
        } else {
            if ("".equals(versionName)) {
                versionName = InfoFileUtil.getJsonString("new_apk_version_name", url, "");
            }
        }
        ShareFunc.setPropStr("version_name", versionName);
        model.setVersion_name(versionName);

        // Base values always come from the installed package and are stored under both the
        // old_apk_ and base_ property keys.
        int old_apk_version_code = UniFixUtils.getAppVersionCode(context);
        ShareFunc.setPropInt("old_apk_version_code", old_apk_version_code);
        ShareFunc.setPropInt("base_version_code", old_apk_version_code);
        model.setBase_version_code(old_apk_version_code);
        String old_apk_version_name = UniFixUtils.getAppVersionName(context);
        ShareFunc.setPropStr("old_apk_version_name", old_apk_version_name);
        ShareFunc.setPropStr("base_version_name", old_apk_version_name);
        model.setBase_version_name(old_apk_version_name);
        String server_name = UniFixUtils.getAppMetaDataValue(context, "UNIFIX_SERVER_NAME");
        // A server_name property that differs from the manifest meta-data value overrides it;
        // otherwise the meta-data value is kept and stored.
        if (!ShareFunc.getPropStr("server_name", server_name).equals(server_name)) {
            server_name = ShareFunc.getPropStr("server_name", server_name);
        }
        ShareFunc.setPropStr("server_name", server_name);
        model.setServer_name(server_name);
        String ip = ShareFunc.getPropStr("ip", "");
        // The IP is looked up over the network only when no value is cached, so the first
        // non-empty result is reused afterward.
        if ("".equals(ip)) {
            ip = UniFixUtils.getNetIp();
        }
        ShareFunc.setPropStr("ip", ip);
        model.setIp(ip);

        model.setUpdateFilterCode(updateFilterCode);

        // 状态 0/1/2/5/7 直接上报,其余状态从 unifixOther.info 读取
        if (status != 0 && status != 2 && status != 1 && status != 5 && status != 7) {
            // This status file comes from UniFixUtils.getDir, while unifixOtherContent above was
            // read from HotfixFileUtil.getUnifixDir.
            if(InfoFileUtil.hasOtherInfo(context)){
                String unifixOtherInfoJson = InfoFileUtil.readFile(UniFixUtils.getDir(context) + File.separator + "unifixOther.info");
                // 999 is the default when unifix_status is absent, and that case is treated the
                // same as a missing file: status 3.
                int unifixStatus = InfoFileUtil.getJsonInt("unifix_status", unifixOtherInfoJson, 999);
                LogUtil.i(TAG, "getRequestJson status : "+unifixStatus);
                if(unifixStatus != 999){
                    // A stored status of 1 is sent as 3, or as 6 once. Any other stored value is
                    // passed through unchanged.
                    if ( unifixStatus == 1 ) {
                        ShareFunc.setPropInt("unifix_status", 3);

                        // 同一版本只上报一次 6,已上报的版本号记录在 unifixOther.info 里
                        if ( fullFixReportedFlag && unifixOtherContent!= null && HotfixFileUtil.hasContent(unifixOtherContent) && (versionCode != HotfixFileUtil.getJsonInt("is_reported_full_fix_success_code", unifixOtherContent, 0)) ) {
                            fullFixReportedFlag = false;
                            OtherInfoWriter.write(UniFixUtils.getDir(context), "is_reported_full_fix_success_code", Integer.valueOf(versionCode));

                            // The status property was already set to 3 above, so only the outgoing
                            // model carries 6.
                            model.setUnifix_status(6);
                        } else {
                            model.setUnifix_status(3);
                        }
                    } else {
                        ShareFunc.setPropInt("unifix_status", unifixStatus);
                        model.setUnifix_status(unifixStatus);
                    }
                }else{
                    ShareFunc.setPropInt("unifix_status", 3);
                    model.setUnifix_status(3);
                }
            } else {
                LogUtil.i(TAG, "getRequestJson unifixOther.info not exist");
                ShareFunc.setPropInt("unifix_status", 3);
                model.setUnifix_status(3);
            }
        }  else {
            ShareFunc.setPropInt("unifix_status", status);
            model.setUnifix_status(status);
        }

        int isCpsApk = 0;
        // Channel extraction runs only for these two channel ids; for every other channel
        // is_cps_apk stays 0.
        if ("netease".equals(channel_id) || "netease_debug".equals(channel_id)) {
            RandomAccessFile apkFile = null;
            try {
                String sourceApkPath = "";
                if (InfoFileUtil.hasApplicationInfo(context)) {
                    String applicationInfoJson = InfoFileUtil.readFile(UniFixUtils.getDir(context) + File.separator + "unifixApplication.info");
                    if (!TextUtils.isEmpty(applicationInfoJson)) {
                        sourceApkPath = InfoFileUtil.getJsonString("base_apk_path", applicationInfoJson, "");
                    }
                }
                // Falls back to the installed package's source APK when unifixApplication.info is
                // missing or has no base_apk_path.
                if (TextUtils.isEmpty(sourceApkPath)) {
                    sourceApkPath = UniFixUtils.getSourceApkPath(context, context.getPackageName());
                }
                LogUtil.d(TAG, "getRequestJson oldApkPath : " + sourceApkPath);

                File file = new File(sourceApkPath);
                String comment = ZipComment.read(file);
                apkFile = new RandomAccessFile(file, "r");
                // EOCD 固定 22 字节加上注释长度
                int bytesDataAfterComment = comment != null ? comment.length() + 22 : 22;
                EndOfCentralDirectory eocd = new EndOfCentralDirectory(apkFile, bytesDataAfterComment);
                // 把 p_blockSigStart 移动到 前16个字节,Apk Signing Block 的 16Byte MagicNumber
                // | size of block | ID-value pairs | size of block | "APK Sig Block 42" |
                int p_blockSigStart = (int) (eocd.centralDirectoryOffset - (4 * 4) );
                byte[] magic = new byte[4 * 4];
                apkFile.seek(p_blockSigStart);
                apkFile.readFully(magic);
                String magicContent = new String(magic, "UTF-8");

                String really_cpsSignatureChannel = "";
                if (magicContent.startsWith("APK Sig Block")) {
                    // 定位到 16 byte Magic Number 之前的块大小字段
                    System.out.println("v2");
                    // This is 8 bytes before the 16-byte magic read above. For example, a directory at
                    // 1000 puts the seek at 976, and the magic occupies 984..999.
                    apkFile.seek(eocd.centralDirectoryOffset - 24);
                    // This size field counts every byte of the block after itself, ending with the
                    // magic, but not its own 8 bytes.
                    long apkSigBlockSize = LittleEndian.readLong(apkFile);
                    // Apk Signing Block 的 8Byte头
                    final long p_apkSigBlockStart = (eocd.centralDirectoryOffset - apkSigBlockSize) - (4 * 2);
                    ApkSigningBlock directoryV2 = new ApkSigningBlock(apkFile, (int) p_apkSigBlockStart);
                    really_cpsSignatureChannel = directoryV2.getChannel();
                } else {
                    System.out.println("v1");
                    // Without a signing block, the channel is taken from the zip comment read
                    // earlier.
                    really_cpsSignatureChannel = ZipComment.getV1Channel(file, comment);
                }
                apkFile.close();
                // Any non-empty channel marks the package as CPS. An empty result leaves
                // is_cps_apk 0 and leaves cps_channel untouched.
                if (!TextUtils.isEmpty(really_cpsSignatureChannel)) {
                    isCpsApk = 1;
                    ShareFunc.setPropStr("cps_channel", really_cpsSignatureChannel);
                }

            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "getRequestJson IOException : " + e.getMessage() + " | extract channel failed");
            } finally {
                try {
                    if (apkFile != null) apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ShareFunc.setPropInt("is_cps_apk", isCpsApk);
        model.setIs_cps_apk(isCpsApk);
        // The ABI list is stored only in the model and is not written to ShareFunc.
        model.setBase_apk_abi_list(UniFixUtils.getInstalledApkAbis(context));
        JSONObject rJson = model2Json(model);

        LogUtil.d(TAG, "getRequestJson json : "+rJson.toString());
        return rJson.toString();
    }
    /**
     * 发送post请求
     * @param ctx
     * @param url
     */
    public void sendPostRequest(final Context ctx, final String url, final int status, final int localVersionCode)
    {
        // Each call starts its own thread with no queue, so concurrent requests may post in any
        // order. Only the JSON building is serialized.
        LogUtil.d(TAG, "sendPostRequest");
        new Thread(new Runnable() {
            @Override
            public void run() {
                doSendPostRequest(ctx,url, status, localVersionCode);
            }
        }).start();
    }
}
