// Stand-in for the cocos2d-x engine's bridge to Lua, which no registry serves. There is no Lua
// here: a call to a retained function id is written to the log as "<id> <value>".
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge
{
	private static final String TAG = "Cocos2dxLuaJavaBridge";
	private static final Map<Integer, Integer> sRetainCounts = new HashMap<Integer, Integer>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value)
	{
		if(!sRetainCounts.containsKey(luaFunctionId))
		{
			return -1;
		}
		Log.i(TAG, luaFunctionId + " " + value);
		return 0;
	}

	public static synchronized int retainLuaFunction(int luaFunctionId)
	{
		Integer count = sRetainCounts.get(luaFunctionId);
		int retained = (count == null ? 0 : count) + 1;
		sRetainCounts.put(luaFunctionId, retained);
		return retained;
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId)
	{
		Integer count = sRetainCounts.get(luaFunctionId);
		if(count == null || count <= 1)
		{
			sRetainCounts.remove(luaFunctionId);
			return 0;
		}
		sRetainCounts.put(luaFunctionId, count - 1);
		return count - 1;
	}
}
