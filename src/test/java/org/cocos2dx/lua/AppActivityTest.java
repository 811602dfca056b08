/*
 * Runs AppActivity's Lua entry points against real Android views and a real local HTTP server.
 * Before each test the activity is created and a loopback server starts on a free port. It serves
 * 20 KiB of seeded random bytes at /update.apk. The update tests follow the dialogs and the
 * install intent for a download that works and one that fails. The web view test closes pages from
 * the native button and from the page's JavaScript interface.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorvevio.chuangqi.widget.CQWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	private AppActivity activity;
	private HttpServer server;
	private final byte[] apk = new byte[20 * 1024];

	@Before
	public void startGame() throws Exception
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The fixed seed makes the served bytes the same on every run.
		new Random(1).nextBytes(apk);
		// Port 0 lets the system choose a free port, and url() reads back the port that was
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		// External storage is reported as mounted, yet the test still expects the file in the
		// app's private files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void updateDownloadsThePrivateApkAndInstallsIt() throws Exception
	{
		AppActivity.startUpdate(url("/update.apk"));
		// The test runs on the main thread, so runOnUiThread runs start at once, and the progress
		// dialog exists when this line reads it.
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载中，请稍候...", shadowOf(progress).getMessage().toString());

		Intent install = null;
		// The download finishes in its own time, so the loop polls for the install intent up to
		// 500 times at 10 ms each, about five seconds.
		for(int i = 0; i < 500 && install == null; i++)
		{
			Thread.sleep(10);
			install = shadowOf(activity).getNextStartedActivity();
		}
		File file = new File(activity.getFilesDir(), "update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must match the served bytes exactly, all 20 KiB.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void failedUpdateSaysSo() throws Exception
	{
		// No context is registered for /missing.apk, so the server answers 404.
		AppActivity.startUpdate(url("/missing.apk"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each pass idles the main looper so that the failure result can replace the progress
		// dialog, and the loop stops once the newest dialog is no longer a ProgressDialog.
		for(int i = 0; i < 500 && dialog instanceof ProgressDialog; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("下载失败，请稍后再试", shadowOf(dialog).getMessage().toString());
		// A failed download must not start the installer.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private CQWebView openWebView(String url)
	{
		AppActivity.openWebView(url);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// addContentView appends, so the newest CQWebView is the last child of the content view.
		CQWebView view = (CQWebView) content.getChildAt(content.getChildCount() - 1);
		// The helper expects the WebView at child index 2 of CQWebView and checks that it loaded
		// the requested URL.
		WebView webView = (WebView) view.getChildAt(2);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		return view;
	}

	@Test
	public void webViewClosesFromItsButtonAndFromThePage() throws Exception
	{
		CQWebView first = openWebView("http://127.0.0.1/notice.html");
		// The view with id 1 is the close button, and clicking it detaches the whole CQWebView.
		first.findViewById(1).performClick();
		assertNull(first.getParent());

		CQWebView second = openWebView("http://127.0.0.1/event.html");
		Object tdgame = shadowOf((WebView) second.getChildAt(2)).getJavascriptInterface("tdgame");
		Method action = tdgame.getClass().getMethod("actionWithParam", String.class);
		// Without @JavascriptInterface, a page cannot call this method on API 17 and later, so the
		// test checks for it before calling the method directly.
		assertTrue(action.isAnnotationPresent(JavascriptInterface.class));
		// The interface's class may not be public, so reflection needs access turned on before
		// invoke.
		action.setAccessible(true);
		// An action other than "close" leaves the page attached to the content view.
		action.invoke(tdgame, "other");
		assertSame(activity.findViewById(android.R.id.content), second.getParent());
		action.invoke(tdgame, "close");
		assertNull(second.getParent());
	}
}
