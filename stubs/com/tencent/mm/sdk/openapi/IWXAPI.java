// Stand-in for WeChat SDK's API: WeChat is the package com.tencent.mm.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/**
	 * The SDK's interface has more methods, such as sendResp and openWXApp; only these four exist
	 * here.
	 */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
