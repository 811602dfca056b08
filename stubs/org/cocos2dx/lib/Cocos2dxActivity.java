// Stand-in for the cocos2d-x engine's activity, which no registry serves. There is no GL thread
// here, so runOnGLThread runs the task on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity
{
	public void runOnGLThread(Runnable runnable)
	{
		runOnUiThread(runnable);
	}
}
