// Stand-in for WeChat SDK's request to share a message in a WeChat scene.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	/**
	 * No check that message is set: a missing message fails only when sendReq reads its text.
	 */
	public static class Req extends BaseReq {
		public static final int TYPE = 2;
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public static final int WXSceneFavorite = 2;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
