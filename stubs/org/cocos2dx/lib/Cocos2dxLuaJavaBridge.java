// Stand-in for cocos2d-x's Lua VM bridge: each call is one log line under this class's name.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		// Logs instead of calling into Lua and always returns 0, whatever the Lua function would
		// return.
		Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		// Only logs; no reference to the function is dropped, and the result is always 0.
		Log.i(TAG, "releaseLuaFunction " + luaFunctionId);
		return 0;
	}
}
