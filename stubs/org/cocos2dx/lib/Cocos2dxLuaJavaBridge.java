// Stand-in for the Cocos2d-x Lua bridge (the Lua VM is not here):
// a call to a Lua global function is written to the log under the tag "Lua" as name(value).
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + "(" + value + ")");
		return 0;
	}
}
