// Stand-in for the engine's native helpers: nothing to set up without the engine.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {
	public static void init(Activity activity) {
	}
}
