/*
 * Activity in the wxapi package reusing WXEntry behaviour, adding nothing.
 */
package com.netease.yhtj.vivo.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry {
}
