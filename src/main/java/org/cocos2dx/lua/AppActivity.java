package org.cocos2dx.lua;

import android.os.Bundle;

import com.lorvevio.chuangqi.analytics.AnalyticsAdapter;
import com.lorvevio.chuangqi.utils.DeviceUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DeviceUtils.init(this);
		AnalyticsAdapter.init(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsAdapter.onResume(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AnalyticsAdapter.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AnalyticsAdapter.onDestroy();
	}
}
