// Stand-in for WeChat SDK's answer from WeChat, read from the int extra "errCode" of WeChat's intent.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public interface ErrCode {
		/**
		 * The SDK defines more codes than these three, such as the general error -1.
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
