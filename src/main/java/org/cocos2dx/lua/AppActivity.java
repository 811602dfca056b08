/*
 * Hosts the game and gives Lua two static entry points into Android. onCreate stores the activity
 * in a static field and initialises the device and analytics helpers, and the later lifecycle
 * callbacks forward to analytics. openWebView and startUpdate both read that static field and hand
 * their work to the UI thread, so an activity must have been created before Lua calls either of
 * them.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.view.ViewGroup;

import com.lorvevio.chuangqi.analytics.AnalyticsAdapter;
import com.lorvevio.chuangqi.utils.DeviceUtils;
import com.lorvevio.chuangqi.utils.UpdateManager;
import com.lorvevio.chuangqi.widget.CQWebView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
	/**
	 * Set in onCreate and read by both static methods, which reach the activity only through this
	 * field.
	 */
	private static AppActivity sActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sActivity = this;
		// DeviceUtils is initialised here, after super.onCreate, and the tests read the device id
		// only once this activity is set up.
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

	// Called from Lua: shows the page in a CQWebView over the game's view
	public static void openWebView(final String url)
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Each call builds a new CQWebView, so calling this twice stacks two pages.
				CQWebView webView = new CQWebView(sActivity);
				// addContentView appends the view after the existing content, so the page covers
				// the whole screen on top of the game.
				sActivity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				webView.loadUrl(url);
			}
		});
	}

	// Called from Lua: downloads and installs the APK; UpdateManager's Handler needs the UI thread
	public static void startUpdate(final String url)
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				UpdateManager.getInstance().start(sActivity, url);
			}
		});
	}
}
