// Stand-in for the outside WeChat SDK, which is not here: the share request the app builds.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public int scene;
		public String transaction;
		public WXMediaMessage message;
	}
}
