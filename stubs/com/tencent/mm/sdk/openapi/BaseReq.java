// Stand-in for WeChat SDK's request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/**
	 * Unlike the SDK's request, there is no checkArgs here, so no field is ever validated.
	 */
	public String transaction;

	public abstract int getType();
}
