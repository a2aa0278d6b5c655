/*
 * Places the inherited WXPayEntryActivity in this package; it declares two interfaces but adds no
 * members.
 */
package com.cymevo.yuewen.wxapi;

import com.pellaDex.interfaces.UploadDataIf;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends com.cymevo.hm.wxapi.WXPayEntryActivity implements  UploadDataIf,IWXAPIEventHandler{


}
