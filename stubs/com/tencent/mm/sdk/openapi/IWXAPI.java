// Stand-in for the outside WeChat SDK, which is not here (nor the WeChat app): the calls the
// app makes. See WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
