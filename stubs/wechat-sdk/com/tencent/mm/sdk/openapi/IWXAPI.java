// Stand-in for the WeChat SDK's IWXAPI: the app's link to WeChat, for sharing. getLastReq() is the stand-in's own:
// it gives the last request WeChat took, so that a run can see what was shared.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);

	SendMessageToWX.Req getLastReq();
}
