/*
 * Tests DeviceUtils through Robolectric's shadow system services. Each test first sets up an
 * AppActivity so that DeviceUtils.init has a context. MAC, memory and network state are set on the
 * shadows and then read back. Battery and network changes go in as broadcasts, and what
 * DeviceUtils sends to Lua is read back as the bridge's log lines of the form "<id> <json>".
 */
package com.lorvevio.chuangqi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

// Lua's part is played by calling DeviceUtils as the bridge would; what reaches Lua is read from the bridge's log.
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest
{
	private AppActivity activity;

	@Before
	public void startGame()
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private List<String> luaCalls()
	{
		List<String> calls = new ArrayList<String>();
		// The bridge writes an entry only for an id it has retained, so a logged call also shows
		// that the listener setter retained that id.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge"))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	private void broadcast(Intent intent)
	{
		activity.sendBroadcast(intent);
		// The broadcast reaches its receivers only when the main looper runs its queued work, so
		// idle() is needed before reading the log.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setMac(String mac)
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) activity.getSystemService(Activity.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void deviceIdPrefersARealWifiMacElseKeepsARandomGuid()
	{
		setMac("aa:bb:cc:dd:ee:ff");
		// The MAC "aa:bb:cc:dd:ee:ff" loses its colons and gains "a" in front and "wifi" behind,
		// which gives "aaabbccddeeffwifi".
		assertEquals("aaabbccddeeffwifi", DeviceUtils.getDeviceId());

		setMac(null);
		String guid = DeviceUtils.getDeviceId();
		// With no MAC, the id is "a" followed by 32 lowercase hex digits, and the same value comes
		// back on the next call.
		assertTrue(guid, guid.matches("a[0-9a-f]{32}"));
		assertEquals(guid, DeviceUtils.getDeviceId());

		setMac("02:00:00:00:00:00");
		// The MAC 02:00:00:00:00:00 does not count as real, so the random id stays in use.
		assertEquals(guid, DeviceUtils.getDeviceId());
	}

	@Test
	public void freeMemoryIsInMegabytes()
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 300 MiB plus 1000 bytes must give exactly 300, so the conversion truncates any partial
		// megabyte.
		memoryInfo.availMem = 300L * 1024 * 1024 + 1000;
		shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
		assertEquals(300, DeviceUtils.getFreeMemory());
	}

	// One test only: DeviceUtils registers its battery receiver once per process.
	@Test
	public void batteryLevelAndStatusReachLua()
	{
		DeviceUtils.setBatteryLevelListener(11);
		DeviceUtils.setBatteryStatusListener(12);
		// A level of 30 out of a scale of 200 gives 30 * 100 / 200 = 15 percent. Status 2
		// (charging in BatteryManager) goes to Lua unchanged.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 200).putExtra("status", 2);
		broadcast(battery);
		assertEquals(List.of("11 {\"per\":15}", "12 {\"status\":2}"), luaCalls());

		// Clearing the log makes each assertion see only the calls from the next broadcast.
		ShadowLog.clear();
		// putExtra changes the same intent, so level and scale stay the same and only status 3
		// (discharging) is new. It reaches Lua as 1.
		broadcast(battery.putExtra("status", 3));
		assertEquals(List.of("11 {\"per\":15}", "12 {\"status\":1}"), luaCalls());

		ShadowLog.clear();
		DeviceUtils.setBatteryLevelListener(13);
		broadcast(battery);
		// Only the newest level id, 13, is called after the listener is replaced, while the status
		// listener keeps id 12.
		assertEquals(List.of("13 {\"per\":15}", "12 {\"status\":1}"), luaCalls());
	}

	@Test
	public void networkTypeReachesLua()
	{
		DeviceUtils.setNetworkTypeListener(21);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		broadcast(change);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		broadcast(change);
		shadowOf(cm).setActiveNetworkInfo(null);
		broadcast(change);
		// Wi-Fi is reported as 1, mobile as 2, and no active network as 3.
		assertEquals(List.of("21 {\"type\":1}", "21 {\"type\":2}", "21 {\"type\":3}"), luaCalls());
	}
}
