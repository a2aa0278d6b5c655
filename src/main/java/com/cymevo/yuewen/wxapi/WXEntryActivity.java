/*
 * Places the inherited WXEntryActivity in this package without adding any members.
 */
package com.cymevo.yuewen.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends com.cymevo.hm.wxapi.WXEntryActivity implements IWXAPIEventHandler {


}
