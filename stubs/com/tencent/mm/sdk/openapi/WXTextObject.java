// Stand-in for WeChat SDK's text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
