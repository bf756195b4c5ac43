// Stand-in for the engine's network helpers: nothing to set up without the engine.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNetwork {
	public static void init(Activity activity) {
	}
}
