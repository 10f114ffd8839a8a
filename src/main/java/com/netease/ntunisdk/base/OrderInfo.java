/*
 * Empty order type passed to SdkBase.checkOrder; it carries no fields.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
}
