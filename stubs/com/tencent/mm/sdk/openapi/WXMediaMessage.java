// Stand-in for WeChat SDK's message to share.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/**
	 * Typed for text only, where the SDK's field accepts any media object, such as an image or a
	 * link.
	 */
	public WXTextObject mediaObject;
	public String description;
}
