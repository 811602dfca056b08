/*
 * Splash screen on the SDK's SFOnlineSplashActivity that shows a white background and then opens
 * the Cocos2d-x AppActivity.
 */
package com.lorvevio.chuangqi.other;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import org.cocos2dx.lua.AppActivity;

public class SplashActivity extends SFOnlineSplashActivity
{
	@Override
	public int getBackgroundColor()
	{
		return Color.rgb(0xFF, 0xFF, 0xFF);
	}
	
	@Override
	public void onSplashStop()
	{
		Intent intent = new Intent(this, AppActivity.class);
		startActivity(intent);
		// Passing 0 and 0 skips the switch animations, and finish() takes the splash off the back
		// stack so Back cannot return to it.
		overridePendingTransition(0, 0);
		
		finish();
	}
}
