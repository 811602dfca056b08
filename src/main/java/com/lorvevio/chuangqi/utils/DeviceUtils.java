/*
 * Static bridge that gives Lua scripts device information. init must run first, because every
 * method reads the Cocos2dxActivity in mContext. Lua sets callbacks by handler id: each setter
 * releases any earlier handler, retains the new one and, when needed, registers a
 * BroadcastReceiver on the application context. The tasks that receiver posts read these static
 * handler fields later on the GL thread. getDeviceId and getFreeMemory are direct queries.
 */
package com.lorvevio.chuangqi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class DeviceUtils
{
	/**
	 * Set by init. The receivers use it to reach system services and to post work with
	 * runOnGLThread.
	 */
	static Cocos2dxActivity mContext = null;
	
	/**
	 * Lua function handler ids. 0 means no listener, and the battery receiver checks for 0 before
	 * it posts a task.
	 */
	static int mBatteryLevelHandler = 0;
	static int mBatteryStatusHandler = 0;
	static int mNetworkTypeHandler = 0;
	
	/**
	 * Shared by the level setter and the status setter, so one BatteryReceiver serves both
	 * handlers.
	 */
	private static boolean mInitBatteryListener = false;
	
	// Prefers the Wi-Fi MAC (not Android 6's fixed placeholder), then the IMEI, then the SIM serial, and finally a stored random GUID
	public static String getDeviceId()
	{
		String strDeviceId = "";

		WifiManager mng = (WifiManager)mContext.getSystemService(Activity.WIFI_SERVICE);
		WifiInfo info = mng.getConnectionInfo();

		String mac = info.getMacAddress();
		if(mac != null && !mac.isEmpty() && !mac.equals("02:00:00:00:00:00"))
		{
			// A MAC of 00:11:22:AA:BB:CC gives a001122AABBCCwifi. The suffix shows which source
			// the id came from.
			strDeviceId = "a" + mac.replace(":", "") + "wifi";
		}
		else
		{
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Activity.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if(imei != null && !imei.isEmpty())
			{
				strDeviceId = "a" + imei + "imei";
			}
			else
			{
				String sn = tm.getSimSerialNumber();
				if(sn != null && !sn.isEmpty())
				{
					strDeviceId = "a" + sn + "sn";
				}
				else
				{
					SharedPreferences sp = mContext.getSharedPreferences("DATA", Activity.MODE_PRIVATE);
					// The GUID is stored in the DATA preferences, so later calls that reach this
					// branch return the same id and not a new random one.
					strDeviceId = sp.getString("GUID", "");
					if(strDeviceId.isEmpty())
					{
						strDeviceId = "a" + UUID.randomUUID().toString().replace("-", "");
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("GUID", strDeviceId);
						editor.commit();
					}

				}
			}
		}

		return strDeviceId;

	}
	
	public static int getFreeMemory()
	{
		ActivityManager am = (ActivityManager)mContext.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// availMem is in bytes, and dividing twice by 1024 and truncating gives whole megabytes:
		// 1,610,612,736 bytes becomes 1536.
		int freeMemory = (int)(memoryInfo.availMem / 1024.0 / 1024.0);
		return freeMemory;
	}
	
	public static void init(Cocos2dxActivity activity)
	{
		mContext = activity;
	}
	
	private static void initBatteryListener()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		BatteryReceiver batteryReceiver = new BatteryReceiver();
		mContext.getApplicationContext().registerReceiver(batteryReceiver, filter);
		mInitBatteryListener = true;
	}
	
	private static void initNetworkListener()
	{
		IntentFilter filter = new IntentFilter();  
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkReceiver networkReceiver = new NetworkReceiver();
        mContext.getApplicationContext().registerReceiver(networkReceiver, filter);
	}
	
	public static void setBatteryLevelListener(int listener)
	{
		// Only a first registration may set up the receiver. Replacing a handler releases the old
		// Lua function before the new one is retained.
		if(mBatteryLevelHandler == 0)
		{
			if(!mInitBatteryListener)
			{
				initBatteryListener();
			}
		}
		else
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBatteryLevelHandler);
		}
		// Storing 0 stops BatteryReceiver from posting level tasks. A later nonzero handler does
		// not register again, because the init flag is already set.
		mBatteryLevelHandler = listener;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mBatteryLevelHandler);
	}
	
	public static void setBatteryStatusListener(int listener)
	{
		if(mBatteryStatusHandler == 0)
		{
			if(!mInitBatteryListener)
			{
				initBatteryListener();
			}				
		}
		else
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBatteryStatusHandler);				
		}
		mBatteryStatusHandler = listener;				
		Cocos2dxLuaJavaBridge.retainLuaFunction(mBatteryStatusHandler);
	}
	
	public static void setNetworkTypeListener(int listener)
	{
		if(mNetworkTypeHandler == 0)
		{
			// There is no init flag here, so a new receiver is registered whenever the stored
			// handler is 0, including after it was set back to 0.
			initNetworkListener();
		}
		else
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mNetworkTypeHandler);
		}
		mNetworkTypeHandler = listener;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mNetworkTypeHandler);
	}
}
