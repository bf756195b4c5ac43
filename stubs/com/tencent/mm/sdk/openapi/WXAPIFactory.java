// Stand-in for WeChat SDK's factory: its API talks to the WeChat app (package com.tencent.mm) by intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are ignored, unlike the SDK, which uses the app id to identify the
	 * app to WeChat.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Registers nothing; it only reports whether WeChat is installed.
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// An intent without errCode returns false without calling the handler, and onReq
				// is never called here.
				if (!intent.hasExtra("errCode"))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled())
					return false;
				// Every request is cast to a text share, so any other request type throws
				// ClassCastException, while the SDK sends other types too.
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				// NEW_TASK is needed because the context may be a non-activity context, from which
				// Android refuses to start an activity without it.
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("transaction", send.transaction).putExtra("scene", send.scene)
						.putExtra("text", send.message.mediaObject.text)
						.putExtra("description", send.message.description));
				return true;
			}
		};
	}
}
