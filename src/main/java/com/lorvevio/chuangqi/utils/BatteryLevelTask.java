/*
 * Runnable that BatteryReceiver posts to the GL thread to send the battery percentage to the Lua
 * handler stored in DeviceUtils.mBatteryLevelHandler.
 */
package com.lorvevio.chuangqi.utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class BatteryLevelTask implements Runnable
{
	final BatteryReceiver receiver;
	private final int level;
	private final int scale;

	BatteryLevelTask(BatteryReceiver batteryreceiver, int level, int scale)
	{
		this.receiver = batteryreceiver;
		this.level = level;
		this.scale = scale;
	}

	public void run()
	{
		// The integer percent multiplies before dividing: level 45 and scale 50 give 4500 / 50 =
		// 90.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(DeviceUtils.mBatteryLevelHandler, "{\"per\":" + level * 100 / scale + "}");
	}
}
