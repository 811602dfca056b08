/*
 * Listens for connectivity-change broadcasts and turns the active network into a small type code.
 * It then posts a NetworkTypeTask so the Lua handler in DeviceUtils gets the code on the GL
 * thread.
 */
package com.lorvevio.chuangqi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkReceiver extends BroadcastReceiver
{

	NetworkReceiver()
	{
	}

	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			// 3 = no network, 1 = Wi-Fi, 0 = Ethernet, 2 = mobile
			int luaType = 3;
			ConnectivityManager connectivityManager = (ConnectivityManager)DeviceUtils.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null or unavailable network keeps code 3, and so does any other connection type,
			// such as Bluetooth.
			if(networkInfo != null && networkInfo.isAvailable())
			{
				if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					luaType = 1;
				}
				else if(networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
				{
					luaType = 0;
				}
				else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					luaType = 2;
				}
			}
			// Posted on every connectivity broadcast, even when the type has not changed.
			DeviceUtils.mContext.runOnGLThread(new NetworkTypeTask(this, luaType));
		}
	}
}
