// Stand-in for the channel SDK's splash activity (a sign-in and billing SDK that no registry
// serves): it shows a plain view in getBackgroundColor(), then calls onSplashStop() about two
// seconds later.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public abstract class SFOnlineSplashActivity extends Activity
{
	private static final long SPLASH_MILLIS = 2000;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}
}
