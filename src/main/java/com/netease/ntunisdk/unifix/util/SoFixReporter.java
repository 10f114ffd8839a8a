package com.netease.ntunisdk.unifix.util;

import android.content.Context;

import com.netease.ntunisdk.unifix.Share.ShareFunc;

/**
 * The so-fix report: soFixSuccessFlag says it is still to be made.
 */
public class SoFixReporter {
    public static volatile boolean soFixSuccessFlag = true;

    /** Records the so-fix status and the so versions in the shared props. */
    public static void report(Context context, int status, int oldSoVersion, int newSoVersion, int patchCode, int downloadCode) {
        ShareFunc.setPropInt("so_fix_status", status);
        ShareFunc.setPropInt("so_version_code_old", oldSoVersion);
        ShareFunc.setPropInt("so_version_code", newSoVersion);
        ShareFunc.setPropInt("so_patch_result_code", patchCode);
        ShareFunc.setPropInt("so_diff_download_code", downloadCode);
        LogUtil.i("UniFixSo", "so fix " + status + ": " + oldSoVersion + " -> " + newSoVersion);
    }
}
