/*
 * Runs on the GL thread and passes NetworkReceiver's type code to the Lua handler in
 * DeviceUtils.mNetworkTypeHandler as JSON such as {"type":1}.
 */
package com.lorvevio.chuangqi.utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class NetworkTypeTask implements Runnable
{
	final NetworkReceiver receiver;
	private final int luaType;

	NetworkTypeTask(NetworkReceiver networkreceiver, int luaType)
	{
		receiver = networkreceiver;
		this.luaType = luaType;

	}

	public void run()
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(DeviceUtils.mNetworkTypeHandler, "{\"type\":" + luaType + "}");
	}
}
