/*
 * Runs on the GL thread and sends BatteryReceiver's status code to the Lua handler in
 * DeviceUtils.mBatteryStatusHandler as JSON such as {"status":2}.
 */
package com.lorvevio.chuangqi.utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class BatteryStatusTask implements Runnable
{
	final BatteryReceiver receiver;
	private final int luaStatus;

	BatteryStatusTask(BatteryReceiver batteryreceiver, int luaStatus)
	{
		this.receiver = batteryreceiver;
		this.luaStatus = luaStatus;
	}

	public void run()
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(DeviceUtils.mBatteryStatusHandler, "{\"status\":" + luaStatus + "}");
	}
}
