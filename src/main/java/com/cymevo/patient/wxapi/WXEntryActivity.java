/*
 * Reuses the shared WeChat entry activity unchanged under this package's wxapi path.
 */
package com.cymevo.patient.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends com.cymevo.hm.wxapi.WXEntryActivity implements IWXAPIEventHandler
{
}
