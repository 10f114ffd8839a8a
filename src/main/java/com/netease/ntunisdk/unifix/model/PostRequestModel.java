/*
 * Mutable holder of the hotfix status report: one private field per report key, each with a
 * setter, and no getters or checks. Ints start at -2 and strings at null, so an unset field can be
 * told apart from a set one. Setters overwrite without validation.
 */
package com.netease.ntunisdk.unifix.model;

import org.json.JSONArray;

/**
 * The hotfix status report. PostRequestHelper sends each field under its own name, leaving out
 * empty strings and ints still at -2 (unset).
 */
public class PostRequestModel {
    /**
     * Stays -2 until its setter runs; -2 is the unset marker for every int field here.
     */
    private int unifix_version_code = -2;
    /**
     * Strings start as null, not "", and stay so until set.
     */
    private String project;
    private String appkey;
    private String brand;
    private String model;
    private String device_id;
    private String channel_id;
    private String language;
    private int net_type = -2;
    private String bundle_identifier;
    private String unifix_device_id;
    private String system_level;
    private String unifix_level;
    private int patch_result_code = -2;
    private int diff_download_code = -2;
    /**
     * Unlike most keys this one is camelCase, and since each field is sent under its own name, the
     * report key is spelled the same way.
     */
    private int isUnifixOverlay = -2;
    private int is_unifix = -2;
    private int version_code = -2;
    private String version_name;
    private int base_version_code = -2;
    private String base_version_name;
    private String server_name;
    private String ip;
    /**
     * Also camelCase, so its report key differs in style from the snake_case ones.
     */
    private int updateFilterCode = -2;
    private int unifix_status = -2;
    private int is_cps_apk = -2;
    /**
     * The only non-scalar field: a JSON array, null until set. UniFixUtils.getInstalledApkAbis
     * yields an array of this kind.
     */
    private JSONArray base_apk_abi_list;

    public void setUnifix_version_code(int unifix_version_code) {
        // Accepts any int, -2 included, and -2 puts the field back to unset.
        this.unifix_version_code = unifix_version_code;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNet_type(int net_type) {
        this.net_type = net_type;
    }

    public void setBundle_identifier(String bundle_identifier) {
        this.bundle_identifier = bundle_identifier;
    }

    public void setUnifix_device_id(String unifix_device_id) {
        this.unifix_device_id = unifix_device_id;
    }

    public void setSystem_level(String system_level) {
        this.system_level = system_level;
    }

    public void setUnifix_level(String unifix_level) {
        this.unifix_level = unifix_level;
    }

    public void setPatch_result_code(int patch_result_code) {
        // Any code is taken as given; no range is enforced here.
        this.patch_result_code = patch_result_code;
    }

    public void setDiff_download_code(int diff_download_code) {
        this.diff_download_code = diff_download_code;
    }

    public void setIsUnifixOverlay(int isUnifixOverlay) {
        this.isUnifixOverlay = isUnifixOverlay;
    }

    public void setIs_unifix(int is_unifix) {
        this.is_unifix = is_unifix;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setBase_version_code(int base_version_code) {
        this.base_version_code = base_version_code;
    }

    public void setBase_version_name(String base_version_name) {
        this.base_version_name = base_version_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUpdateFilterCode(int updateFilterCode) {
        this.updateFilterCode = updateFilterCode;
    }

    public void setUnifix_status(int unifix_status) {
        this.unifix_status = unifix_status;
    }

    public void setIs_cps_apk(int is_cps_apk) {
        this.is_cps_apk = is_cps_apk;
    }

    public void setBase_apk_abi_list(JSONArray base_apk_abi_list) {
        // Keeps the reference it is given, so later changes to that array show in this model.
        this.base_apk_abi_list = base_apk_abi_list;
    }
}
