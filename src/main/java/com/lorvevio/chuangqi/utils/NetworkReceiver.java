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
			ConnectivityManager connectivitymanager = (ConnectivityManager)DeviceUtils.mContext.getSystemService("connectivity");
			NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
			if(networkinfo != null && networkinfo.isAvailable())
			{
				if(networkinfo.getType() == 1)
				{
					luaType = 1;
				}
				else if(networkinfo.getType() == 9)
				{
					luaType = 0;
				}
				else if(networkinfo.getType() == 0)
				{
					luaType = 2;
				}
			}
			DeviceUtils.mContext.runOnGLThread(new NetworkTypeTask(this, luaType));
		}
	}
}
