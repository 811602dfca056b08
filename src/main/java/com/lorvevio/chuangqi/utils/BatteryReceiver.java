/*
 * Handles battery-change broadcasts. For each Lua handler that DeviceUtils has set, it posts a
 * task with the level or the charging status to the GL thread, and the Lua callback runs there.
 */
package com.lorvevio.chuangqi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver
{

	BatteryReceiver()
	{
	}

	public void onReceive(Context context, Intent intent)
	{
		if(DeviceUtils.mBatteryLevelHandler != 0)
		{
			// Defaults of 100 and 100 mean a missing extra is read as 100 percent.
			int level = intent.getIntExtra("level", 100);
			int scale = intent.getIntExtra("scale", 100);
			DeviceUtils.mContext.runOnGLThread(new BatteryLevelTask(this, level, scale));
		}

		if(DeviceUtils.mBatteryStatusHandler != 0)
		{
			// Battery status 2 (charging) is reported as 2, anything else as 1
			int luaStatus = 2;
			int status = intent.getIntExtra("status", 0);
			switch(status)
			{
			case BatteryManager.BATTERY_STATUS_CHARGING:
				luaStatus = 2;
				break;
			default:
				luaStatus = 1;
				break;
			}
			DeviceUtils.mContext.runOnGLThread(new BatteryStatusTask(this, luaStatus));
		}
	}
}
