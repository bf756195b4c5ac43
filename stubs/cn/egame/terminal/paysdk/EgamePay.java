// Stand-in for the billing SDK: no billing service here, so every payment answers unpaid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static final int PAY_UNAVAILABLE = -1;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		// Unlike the SDK, which reaches a billing service, the stub never calls paySuccess or
		// payCancel.
		listener.payFailed(params, PAY_UNAVAILABLE);
	}

	/**
	 * Only logs, where the SDK opens its more-games page.
	 */
	public static void moreGame(Activity activity) {
		Log.i("EgamePay", "moreGame " + activity.getPackageName());
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		// A plain AlertDialog, so tests find it with ShadowDialog and pick its result by clicking
		// a button.
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> listener.exit())
				.setNegativeButton("取消", (dialog, which) -> listener.cancel())
				.show();
	}
}
