/*
 * Inherits all WeChat payment result handling from the hm WXPayEntryActivity, adding no members.
 */
package com.cymevo.family.wxapi;

import com.pellaDex.interfaces.UploadDataIf;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends com.cymevo.hm.wxapi.WXPayEntryActivity
		implements UploadDataIf, IWXAPIEventHandler {
}
