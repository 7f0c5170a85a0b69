// Stand-in for the outside WeChat SDK, which is not here: the web page object the app shares.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
