/*
 * Robolectric tests for WXEntryActivity, the launcher activity that links the game's Lua code to
 * billing and WeChat; each test builds it with start() and then calls its static entry points.
 * Effects are read through the stubs: each Lua bridge call becomes a log line under
 * Cocos2dxLuaJavaBridge that lua() joins in order, billing shows toasts and dialogs, and a WeChat
 * share becomes a started intent. Work posted with runOnGLThread waits on the main looper, so a
 * test must call idle() before it reads log lines that such work writes. Some tests set the
 * activity's static fields such as _billCode and _sharedInstance directly.
 */
package com.rentelin.puzzleblast.egame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private static final String PACKAGE = "com.rentelin.puzzleblast.egame";

	/**
	 * Resolves the launch intent from the manifest, so the first test proves that WXEntryActivity
	 * is the app's launcher activity.
	 */
	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
	}

	private static ActivityController<WXEntryActivity> start(Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so onCreate has already set
		// the shared instance and the asset manager before any assertion.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including the stub's GL queue and posted
		// toasts; asserting before this misses that work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lua() {
		// Robolectric clears ShadowLog between tests, so the result holds only this test's bridge
		// calls, for example "releaseLuaFunction 7\n".
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge"))
			calls.append(item.msg).append('\n');
		return calls.toString();
	}

	private static void installWechat() {
		// The stub WXAPI checks only that a package named com.tencent.mm exists, so a bare
		// PackageInfo is enough to count as installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	@Test
	public void launcherStartsTheGame() {
		Intent intent = launcher();
		assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
		WXEntryActivity activity = start(intent).get();
		assertEquals(PACKAGE, activity.getPackageName());
		assertSame(activity, WXEntryActivity.getSharedInstance());
		assertSame(activity.getAssets(), WXEntryActivity._appAssets);
	}

	@Test
	public void payBillAnswersFailedForEachItem() {
		start(launcher());
		// The stub EgamePay fails every payment, so each payBill must toast a failure and call Lua
		// function 7 with "failed", once per item.
		WXEntryActivity.registerBillListener(7);
		WXEntryActivity.payBill("tool1");
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		WXEntryActivity.payBill("tool2");
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertEquals("callLuaFunctionWithString 7 failed\ncallLuaFunctionWithString 7 failed\n", lua());
	}

	private static String toastFor(String billCode) {
		// Sets the code that onPayCallback reads and calls it directly, bypassing EgamePay, and
		// returns the toast that it shows.
		WXEntryActivity._billCode = billCode;
		WXEntryActivity.onPayCallback();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachPayAnswerShowsItsText() {
		start(launcher());
		assertEquals("购买成功", toastFor(WXEntryActivity.kCodeSucc));
		assertEquals("已取消购买", toastFor(WXEntryActivity.kCodeCancelled));
		assertEquals("购买超时", toastFor(WXEntryActivity.kCodeTimeout));
		// A new String with the same text must still give the unknown-error toast, so the test
		// requires the codes to be matched by identity, not by equals.
		assertEquals("购买失败，未知错误", toastFor(new String(WXEntryActivity.kCodeSucc)));
	}

	@Test
	public void unregisteredBillListenerIsReleasedOnGLThreadAndLaterAnswersGoToZero() {
		start(launcher());
		WXEntryActivity.registerBillListener(7);
		// The release is posted to the GL queue, so nothing is logged until idle(); later bill
		// answers must go to id 0.
		WXEntryActivity.unregisterBillListener();
		assertEquals("", lua());
		idle();
		WXEntryActivity.payBill("tool1");
		idle();
		assertEquals("releaseLuaFunction 7\ncallLuaFunctionWithString 0 failed\n", lua());
	}

	@Test
	public void wechatListenerIsReleasedOnce() {
		start(launcher());
		WXEntryActivity.registerWechatListener(9);
		// A second unregister must release nothing, so exactly one release line appears for id 9.
		WXEntryActivity.unregisterWechatListener();
		WXEntryActivity.unregisterWechatListener();
		idle();
		assertEquals("releaseLuaFunction 9\n", lua());
	}

	@Test
	public void wechatAnswerInLaunchIntentReachesLua() {
		WXEntryActivity._sharedInstance = null; // as on the first start
		// ERR_USER_CANCEL (-2) in the launch intent must reach Lua as "cancelled" from onCreate,
		// without any call to onNewIntent.
		start(launcher().putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL));
		idle();
		assertEquals("callLuaGlobalFunctionWithString wechatResponse cancelled\n", lua());
	}

	@Test
	public void wechatAnswersThroughNewIntentReachLua() {
		ActivityController<WXEntryActivity> controller = start(launcher());
		// Answers arrive in order: 0 maps to successed, -4 to denied, and -1, which has no case of
		// its own, to unknown.
		controller.newIntent(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK));
		controller.newIntent(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_AUTH_DENIED));
		controller.newIntent(new Intent().putExtra("errCode", -1));
		idle();
		assertEquals("callLuaGlobalFunctionWithString wechatResponse successed\n"
				+ "callLuaGlobalFunctionWithString wechatResponse denied\n"
				+ "callLuaGlobalFunctionWithString wechatResponse unknown\n", lua());
	}

	@Test
	public void wechatIsInstalledOnlyWithItsPackage() {
		start(launcher());
		assertFalse(WXEntryActivity.isWechatInstalled());
		installWechat();
		assertTrue(WXEntryActivity.isWechatInstalled());
	}

	@Test
	public void textIsSharedToWechatInItsScene() {
		WXEntryActivity activity = start(launcher()).get();
		WXEntryActivity.sendTextToWechat("hello", "from the game", WXEntryActivity.kWechatSceneTimeline);
		// Without WeChat, sendReq returns false and no intent is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		installWechat();
		WXEntryActivity.sendTextToWechat("hello", "from the game", WXEntryActivity.kWechatSceneTimeline);
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", shared.getPackage());
		assertEquals("hello", shared.getStringExtra("text"));
		assertEquals("from the game", shared.getStringExtra("description"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.getIntExtra("scene", -1));
		// The transaction id of a text share begins with "text"; the rest is not checked.
		assertTrue(shared.getStringExtra("transaction").startsWith("text"));
		WXEntryActivity.sendTextToWechat("hello", "from the game", WXEntryActivity.kWechatSceneSession);
		assertEquals(SendMessageToWX.Req.WXSceneSession,
				shadowOf(activity).getNextStartedActivity().getIntExtra("scene", -1));
	}

	@Test
	public void sendAppToWechatSaysItIsNotSupported() {
		start(launcher());
		WXEntryActivity.sendAppToWechat("title", "description", "thumb", WXEntryActivity.kWechatSceneSession);
		assertEquals("十分抱歉，暂时不支持该包名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreGamesAsksBilling() {
		start(launcher());
		WXEntryActivity.moreGames();
		// The stub's moreGame writes one log line under EgamePay, so this count proves that the
		// call reached billing.
		assertEquals(1, ShadowLog.getLogsForTag("EgamePay").size());
	}

	@Test
	public void exitGameFinishesOnlyWhenConfirmed() {
		WXEntryActivity activity = start(launcher()).get();
		WXEntryActivity.exitGame();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		WXEntryActivity.exitGame();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyAsksBillingToQuit() {
		start(launcher()).destroy();
		// Destroying the activity calls EgamePay.exit, whose stub shows an AlertDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void musicIsEnabled() {
		// Needs no started activity: the answer comes from a static method alone.
		assertTrue(WXEntryActivity.isMusicEnabled());
	}

	@Test
	public void newWechatActivityStartsTheGameActivity() {
		WXEntryActivity activity = start(launcher()).get();
		// The started intent must target WXEntryActivity itself.
		activity.newWechatActivity();
		assertEquals(WXEntryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
