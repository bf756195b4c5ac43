/*
 * Runs the game's Cocos2d-x activity and connects its Lua scripts to two SDKs: the Egame pay SDK
 * for purchases and the WeChat SDK for text sharing. Static methods called from Lua reach the live
 * activity through _sharedInstance, which onCreate sets, so none of them may run before onCreate.
 * A purchase goes from payBill through jniHandler to EgamePay.pay on the UI thread; the pay
 * listener then sets _billCode, and onPayCallback shows a toast and passes the code to the
 * registered Lua handler. WeChat results arrive through handleIntent into onResp, which maps them
 * to short code strings for the global Lua function wechatResponse.
 */
package com.rentelin.puzzleblast.egame.wxapi;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the game activity and as the WeChat event handler; the SDK delivers results to it
 * through handleIntent in onCreate and onNewIntent.
 */
public class WXEntryActivity extends Cocos2dxActivity implements
		IWXAPIEventHandler {
	
	public static final String kAppID = "YOUR_WECHAT_APP_ID";
	public static final String kAppName = "捉妖友人帐";
	public static final String kAppVendor = "示例厂商";

	/**
	 * Scene numbers passed from Lua to sendTextToWechat; any value other than 2 or 3 is sent as a
	 * chat session.
	 */
	public static final int kWechatSceneSession = 1;
	public static final int kWechatSceneTimeline = 2;
	public static final int kWechatSceneFavourite = 3;

	/**
	 * Result strings handed to Lua for both billing and WeChat responses.
	 */
	public static final String kCodeCancelled = "cancelled";
	public static final String kCodeDenied = "denied";
	public static final String kCodeFailed = "failed";
	public static final String kCodeTimeout = "timeout";
	public static final String kCodeSucc = "successed";
	public static final String kCodeUnknown = "unknown";

	/**
	 * Toast texts that onPayCallback picks for the matching bill code.
	 */
	public static final String kSuccDesc = "购买成功";
	public static final String kCancelledDesc = "已取消购买";
	public static final String kFailedDesc = "购买失败";
	public static final String kTimeoutDesc = "购买超时";
	public static final String kDeniedDesc = "购买拒绝";
	public static final String kUnknownDesc = "购买失败，未知错误";

	/**
	 * Null until onCreate first runs.
	 */
	public static AssetManager _appAssets; // 将assets作为类的静态成员
	
	/**
	 * Created and registered in onCreate; isWechatInstalled, sendTextToWechat and onNewIntent
	 * dereference it and need onCreate to have run.
	 */
	private static IWXAPI _wechatAPI;

	/**
	 * Lua function handles, with -1 meaning nothing registered yet.
	 */
	private static int _luaBillFunc = -1;
	public static int _wechatListener = -1;

	/**
	 * Instance from the most recent onCreate; the static methods post their work through it.
	 */
	public static WXEntryActivity _sharedInstance = null;

	/**
	 * Written by the pay listener on the UI thread just before it calls onPayCallback.
	 */
	static String _billCode;

	public String _wechatDescription;
	public int _wechatScene;
	public String _wechatTitle;
	public String _wechatThumb;

	// 加载本地游戏库，需在创建jniHandler之前完成
	static {
		System.loadLibrary("game");
	}
	
	public static WXEntryActivity getSharedInstance() {
		return _sharedInstance;
	}

	/**
	 * The handler is an integer id of a Lua function; the call is posted to the GL thread because
	 * that is where Lua runs.
	 */
	public void callLuaOnGLWithHandler(final int funcHandler,
			final String funcArg) {
		_sharedInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge
						.callLuaFunctionWithString(funcHandler, funcArg);
			}
		});
	}

	/**
	 * Looks up a global Lua function by name and passes it one string.
	 */
	public void callLuaOnGLWithName(final String funcName, final String funcArg) {
		_sharedInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName,
						funcArg);
			}
		});
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/**
	 * Throws NullPointerException if called before onCreate has created _wechatAPI.
	 */
	public static boolean isWechatInstalled() {
		return _wechatAPI.isWXAppInstalled();
	}

	/**
	 * The new instance's onCreate replaces _sharedInstance and registers the WeChat API again.
	 */
	public void newWechatActivity() {
		startActivity(new Intent(this, WXEntryActivity.class));
	}

	public static void moreGames() {
		_sharedInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 跳转到更多游戏
				EgamePay.moreGame(_sharedInstance);
			}
		});

	}

	/**
	 * Turns _billCode into a toast text, then separately reports the raw code, such as
	 * "successed", to Lua.
	 */
	public static void onPayCallback() {
		String desc = kUnknownDesc;

		// _billCode is only assigned these constants by the pay listener, so each branch matches
		// the constant itself; anything else keeps kUnknownDesc.
		if (_billCode == kCodeSucc)
			desc = kSuccDesc;
		else if (_billCode == kCodeCancelled)
			desc = kCancelledDesc;
		else if (_billCode == kCodeFailed)
			desc = kFailedDesc;
		else if (_billCode == kCodeTimeout)
			desc = kTimeoutDesc;

		// A final copy is needed so the anonymous Runnable can capture it.
		final String toastDesc = desc;

		_sharedInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 提示购买状态的消息内容
				// Toast.makeText()是Android中的一种信息提示框模式，是一个消息提示框...
				// 语法：Toast.makeText(A, B, C).show();
				// 其中：A--第一个是Context引用，一般为Activity的引用；
				// B--第二个是消息提示框中显示的内容，为字符串类型；
				// C--第三个是消息提示框在手机屏幕显示时间长短。
				Toast.makeText(_sharedInstance, toastDesc, Toast.LENGTH_LONG)
						.show();
			}
		});

		// Runs without waiting for the toast; Lua receives the code string, not the description.
		_sharedInstance.callLuaOnGLWithHandler(_luaBillFunc, _billCode);
	}

	/**
	 * For example, payBill("tool01") puts "tool01" in a pooled Message; jniHandler then starts
	 * EgamePay.pay for that alias on the UI thread.
	 */
	public static void payBill(final String toolsAlias) {
		Message msg = Message.obtain();
		msg.obj = toolsAlias;
		jniHandler.sendMessage(msg);
	}

	// 退出游戏
	public static void exitGame() {
		// The SDK's exit dialog calls exit on confirm, which finishes the activity; cancel leaves
		// the game running.
		_sharedInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EgamePay.exit(_sharedInstance, new EgameExitListener() {
					@Override
					public void exit() {
						_sharedInstance.finish();
					}

					@Override
					public void cancel() {
					}
				});
			}
		});
	}

	// 注册lua回调
	public static void registerBillListener(int listener) {
		// 注册监听器
		_luaBillFunc = listener;
	}

	/**
	 * Stores the handle that unregisterWechatListener later releases.
	 */
	public static void registerWechatListener(int listener) {
		_wechatListener = listener;
	}

	/**
	 * Only shows a fixed toast; no message is sent to WeChat.
	 */
	public static void sendAppToWechat(String title, String description, String thumb, int scene) {
		// 界面提示该功能暂不可用
		_sharedInstance.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(_sharedInstance, "十分抱歉，暂时不支持该包名", Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void sendTextToWechat(String text, String description, int scene) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		message.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Makes the transaction id unique per call, e.g. "text" plus 12345 ms gives "text12345".
		req.transaction = buildTransaction("text");
		req.message = message;
		// For example, scene 2 becomes WXSceneTimeline, 3 becomes WXSceneFavorite, and 1 or 7
		// becomes WXSceneSession.
		switch (scene) {
		case kWechatSceneTimeline:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		case kWechatSceneFavourite:
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
			break;
		default:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		}
		_wechatAPI.sendReq(req);
	}

	// 释放计费回调
	public static void unregisterBillListener() {
		// Copied before the reset below because the Runnable runs later on the GL thread, after
		// _luaBillFunc is already 0.
		final int billFunc = _luaBillFunc;
		_sharedInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(billFunc);
			}
		});
		// 监听器置为0
		_luaBillFunc = 0;
	}

	public static void unregisterWechatListener() {
		// Zero marks the handle as released, so a repeated call does not release it again.
		if (_wechatListener != 0) {
			final int wechatFunc = _wechatListener;
			_sharedInstance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge
					.releaseLuaFunction(wechatFunc);
				}
			});
			_wechatListener = 0;
		}
	}

	/**
	 * The order matters: the API must exist before handleIntent, and _sharedInstance must be set
	 * first because onResp posts through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PSNative.init(this);
		PSNetwork.init(this);

		_wechatAPI = WXAPIFactory.createWXAPI(this, kAppID, true);
		_wechatAPI.registerApp(kAppID);
		_sharedInstance = this;
		_wechatAPI.handleIntent(this.getIntent(), this);
		_appAssets = getResources().getAssets();
		
		EgamePay.init(this);
	}
	
	@Override
	public void onDestroy(){
		// Posts an EgamePay.exit call whose listeners do nothing, and then destroys the activity
		// without waiting for it.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				EgamePay.exit(_sharedInstance, new EgameExitListener(){

					@Override
					public void cancel() {
					}

					@Override
					public void exit() {
					}
					
				});
				
			}
			
		});
		super.onDestroy();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the newest intent, which is how WeChat sends results
		// back to this activity.
		setIntent(intent);
		_wechatAPI.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		// All incoming WeChat requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}
	
	@Override
	public void onResp(final BaseResp resp) {
		// Runs on the UI thread, and onWechatListener then hands the code to the GL thread.
		_sharedInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String code;
				// Any other error code becomes kCodeUnknown; this mapping never produces "failed"
				// or "timeout".
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					code = kCodeSucc;
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					code = kCodeCancelled;
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					code = kCodeDenied;
					break;
					
				default:
					code = kCodeUnknown;
					break;
				}
				onWechatListener(code);
			}
		});
		
	}

	private static String buildTransaction(final String type) {
		// A null type gives only the milliseconds as text.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	public void onWechatListener(String code) {
		// Lua must define a global function named wechatResponse to receive the code.
		callLuaOnGLWithName("wechatResponse", code);
	}

	/**
	 * 接收payBill发来的计费点标识，在UI线程发起支付
	 */
	private static Handler jniHandler = new Handler() {
		// Gets the tool alias from payBill's message and starts the payment on the UI thread
		// through the shared instance.
		@Override
		public void handleMessage(final Message msg) {
			_sharedInstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final String toolsAlias = (String) msg.obj;// 获取消息中的计费点标识
					HashMap<String, String> params = new HashMap<String, String>();
					// 本次计费点的唯一标识
					params.put("toolsAlias", toolsAlias);

					params.put("priority", "sms");
					// Each outcome sets _billCode and then calls onPayCallback; errorInt is
					// dropped, so every failure reaches Lua as "failed".
					EgamePay.pay(_sharedInstance, params,
							new EgamePayListener() {
								@Override
								public void paySuccess(Map<String, String> params) {
									_billCode = kCodeSucc;
									onPayCallback();
								}

								@Override
								public void payFailed(Map<String, String> params,
										int errorInt) {
									_billCode = kCodeFailed;
									onPayCallback();
								}

								@Override
								public void payCancel(Map<String, String> params) {
									_billCode = kCodeCancelled;
									onPayCallback();
								}
							});
				}
			});
		}
	};

}
