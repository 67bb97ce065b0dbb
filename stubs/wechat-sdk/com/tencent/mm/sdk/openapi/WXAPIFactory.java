// Stand-in for the WeChat SDK's WXAPIFactory and for WeChat itself: the IWXAPI it makes sends nothing anywhere; a
// request sent while the app is registered is kept as the last request. WeChat counts as installed (and supporting
// the API) unless the Java system property wechat.installed is false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			private boolean registered;
			private SendMessageToWX.Req lastReq;

			public boolean registerApp(String appId) {
				registered = isWXAppInstalled();
				return registered;
			}

			public void unregisterApp() {
				registered = false;
			}

			public boolean isWXAppInstalled() {
				return !"false".equals(System.getProperty("wechat.installed"));
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (!registered)
					return false;
				lastReq = req;
				return true;
			}

			public SendMessageToWX.Req getLastReq() {
				return lastReq;
			}
		};
	}
}
