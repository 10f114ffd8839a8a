/*
 * Callback taking a service name, an action and a parameter string.
 */
package com.netease.ntunisdk.modules.api;

public interface ModulesCallback {
    void extendFuncCallback(String service, String action, String para);
}
