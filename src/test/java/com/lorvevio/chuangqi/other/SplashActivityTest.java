/*
 * Checks the app's start-up path from the launcher under Robolectric. The launcher intent must
 * resolve to SplashActivity, which first shows a white view and is not yet finishing. After two
 * seconds of main-looper time it has started AppActivity and is finishing. Setting up that
 * AppActivity then initialises DeviceUtils, so a device id can be read.
 */
package com.lorvevio.chuangqi.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorvevio.chuangqi.utils.DeviceUtils;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void launcherShowsWhiteSplashThenStartsTheGame()
	{
		// setPackage limits resolution to this app's manifest, so the first assertion checks which
		// activity the launcher entry names.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.xy.msjy");
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		assertEquals(SplashActivity.class.getName(), launcher);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The splash's only content view is the first child of android.R.id.content.
		ColorDrawable background = (ColorDrawable) content.getChildAt(0).getBackground();
		assertEquals(Color.WHITE, background.getColor());
		assertFalse(splash.isFinishing());

		// Advancing the paused main looper by two seconds runs the delayed splash callback that
		// starts the game.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent game = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Robolectric.buildActivity(AppActivity.class, game).setup();
		// Both forms of device id begin with "a", the MAC-based one and the random one, so this
		// passes whether or not the shadow reports a MAC.
		assertTrue(DeviceUtils.getDeviceId().startsWith("a"));
	}
}
