// Stand-in for the cocos2d-x engine's activity: no GL view; the GL thread is a queue on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	private final Handler glQueue = new Handler(Looper.getMainLooper());

	public void runOnGLThread(Runnable runnable) {
		// Unlike the engine's GL thread, these runnables run only when the test idles the main
		// looper.
		glQueue.post(runnable);
	}
}
