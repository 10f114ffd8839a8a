/*
 * Checks whether the app installed under GlOpenSdkConstant.GL_APP_PACKAGE_NAME carries the
 * expected signing certificate and has a version code above a fixed minimum, using PackageManager
 * lookups. The Context overload fetches the PackageInfo with GET_SIGNATURES and hands it to the
 * PackageInfo overload, which compares the hex text of each signature with a fixed constant. Every
 * failure, including the package not being installed, becomes false instead of an exception.
 */
package com.netease.gl.opensdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApiComm {
    /**
     * Exclusive lower bound: isGLAppVersionSupport needs versionCode strictly greater, so 72363
     * itself is rejected and 72364 is accepted.
     */
    private static final long GL_APP_SUPPORT_VERSION = 72363;
    /**
     * Compared with the lowercased output of Signature.toCharsString(), so this must stay
     * lowercase hex with no whitespace, or no installed signature can ever match.
     */
    private static final String GL_APP_SIGNTURE = "3082037f30820267a003020102020433be29d2300d06092a864886f70d01010b0500306f310b300906035504061302383631123010060355040813094775616e67646f6e6731123010060355040713094775616e677a686f7531143012060355040a130b4e6574456173652e496e633110300e060355040b13074e6574456173653110300e06035504031307676f646c696b653020170d3138303331333039343635375a180f32313138303231373039343635375a306f310b300906035504061302383631123010060355040813094775616e67646f6e6731123010060355040713094775616e677a686f7531143012060355040a130b4e6574456173652e496e633110300e060355040b13074e6574456173653110300e06035504031307676f646c696b6530820122300d06092a864886f70d01010105000382010f003082010a0282010100ca06b995b565bb6d13b980c64039c85400fc625077c9d10895b0c3f18881f9e5d40bc0000827106fbcc16c22883e22df140c7ca84119172488b86453e78fee670d51ad935bbc333fb58f55984b85daf848f93d0252b2361b87e2ef0b33cc8ae4b5e798fb52de61a9b4e2b764e9c2e5a0c7868af3ab32233638e680119c8fc98fe646c5632e256c2c3061d3a8f3cec3752ae5a6aeb9f1d224a51a1a3eafa526546ed4b089e33479874bc68b3cdb69d6c6730f0d75acd1afb7f18377bd1ca56eec4d09cce980ce10ced24a0d6fb9a1d8847c5b8cee03ed3d0a4d1070147806878b80ced2545a58cfe00e8e54c26adf2a520f0534e2a674a10e28353715c0205f130203010001a321301f301d0603551d0e041604146c6988ccb205d979b289900619b220f959a8a765300d06092a864886f70d01010b050003820101009cbcc05732109f14c14b396981b6b129d1db272670a04dc83db3f04413fedb7dde387967e84fa1c1af3fddaba4e502fcb9778640119bd661cb928027b35d9bc6ce8b8e82cc3b3f09de402159df8103c77d58b7929cc629aaeb8ba4d0ed8db05b962f131e536b8310c7558a535e9a5ffed1a5d7c77962d5cfbaa2658c0e98d58487716ddb107f5278ed03390373df529fb6328831ff66fec5b7de7dbd4b499053db542089a41f49a172540f0a946cf8c83f30d22dcbe15237d8d9d3d5552ee55d8d9904c04f06f509e0043161e90eb0f927284b7967bd503380a176d48e682c804609705d951ed00559411e76077900c3c5840fa6dad8f06130712df92a35f575";

    /**
     * If the package is not installed, getPackageInfo throws NameNotFoundException, which the
     * catch turns into false.
     */
    public static boolean isGLAppPackageNameAndSignaturesMatch(Context context) {
        boolean match = false;
        try {
            match = isGLAppPackageNameAndSignaturesMatch(context.getPackageManager().getPackageInfo(GlOpenSdkConstant.GL_APP_PACKAGE_NAME, PackageManager.GET_SIGNATURES));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return match;
    }

    /**
     * Returns true as soon as any one signature matches, so an app signed with several
     * certificates passes if one of them is the expected one. A null signatures array throws
     * inside the try and also yields false.
     */
    public static boolean isGLAppPackageNameAndSignaturesMatch(PackageInfo pkgInfo) {
        if (pkgInfo == null) {
            return false;
        }
        try {
            for (int i = 0; i < pkgInfo.signatures.length; i++) {
                // Lowercasing only the installed side keeps the comparison stable whatever case
                // the hex text comes in.
                if (ApiComm.GL_APP_SIGNTURE.equals(pkgInfo.signatures[i].toCharsString().toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isGLAppVersionSupport(Context context) {
        boolean support = false;
        try {
            // GET_ACTIVITIES is requested although only versionCode is read below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(GlOpenSdkConstant.GL_APP_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return false;
            }

            // Logs only when GLLogUtil debugging has been turned on.
            GLLogUtil.i("Api", "glVersionCode:" + packageInfo.versionCode);
            // The int versionCode is widened to long for the comparison with the constant.
            support = packageInfo.versionCode > GL_APP_SUPPORT_VERSION;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return support;
    }


}
