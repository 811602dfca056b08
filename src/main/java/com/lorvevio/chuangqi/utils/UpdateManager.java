/*
 * Downloads an APK update and hands it to the system installer. start saves the context, shows a
 * progress dialog with a cancel button and runs downAPK on a new thread. A finished download goes
 * to installAPK. A failure or a cancel posts a dialog through mHandler, and that dialog's button
 * finishes the activity and ends the process. canceled is volatile because the cancel button sets
 * it on the UI thread while the download loop reads it.
 */
package com.lorvevio.chuangqi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateManager
{
	
	/**
	 * Created lazily by getInstance with no locking. The Handler it builds binds to the looper of
	 * the thread that first calls getInstance.
	 */
	private static UpdateManager mInstance;
	private Context mContext;
	private ProgressDialog mUpdateProgressDialog;
	private Handler mHandler;
	private volatile boolean canceled;
	
	private UpdateManager()
	{
		canceled = false;
		mHandler = new Handler();
	}

	// Returns 1 when the download completed, 2 when it was canceled, 0 on failure
	private int downAPK(String strUrl)
	{
		int result = 0;
		
		// Without mounted external storage no request is made and the result stays 0, which start
		// treats as a failed download.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			HttpGet request = new HttpGet(strUrl);
			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(request);
				// Any status other than 200 skips the body and leaves the result at 0.
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					HttpEntity entity = response.getEntity();
					InputStream inputStream = entity.getContent();
					
					ProgressDialog dialog = mUpdateProgressDialog;
					if(null != dialog && dialog.isShowing())
					{
						// The maximum is the size in KiB rounded up: 2,500,000 bytes gives
						// ceil(2441.4) = 2442, and an unknown length of -1 gives 0.
						dialog.setMax((int) Math.ceil(entity.getContentLength() / 1024d));
					}

					// Private to the app, so no other app can swap it; world-readable so the package installer can read it
					FileOutputStream fileOutputStream = mContext.openFileOutput("update.apk", Context.MODE_WORLD_READABLE);
					byte buf[] = new byte[1024 * 8];
					// canceled is checked after each chunk, so at least one read happens and a
					// cancel takes effect at the next chunk boundary.
					do
					{
						int length = inputStream.read(buf);
						if(length != -1)
						{
							fileOutputStream.write(buf, 0, length);
							// Read again for each chunk, because the cancel button sets the field
							// to null on the UI thread.
							dialog = mUpdateProgressDialog;
							if(null != dialog && dialog.isShowing())
							{
								// Each chunk adds its KiB rounded up, so an 8192-byte read adds 8
								// and a 100-byte read adds 1. The progress can therefore end a
								// little above the maximum.
								dialog.incrementProgressBy((int) Math.ceil(length / 1024d));
							}
						}
						else
						{
							fileOutputStream.close();
							inputStream.close();
							result = 1;
							break;
						}
					}while(!canceled);

					// Leaving the loop without reaching end of stream means the user canceled. The
					// request is aborted and the partial file is left where it is.
					if(result != 1)
					{
						fileOutputStream.close();
						request.abort();
						result = 2;
					}
					else
					{
						dialog = mUpdateProgressDialog;
						if(null != dialog && dialog.isShowing())
						{
							dialog.dismiss();
						}
					}
				}
				
			}
			catch(Exception e)
			{
				// Any HTTP or I/O error ends up here with the result still 0.
				e.printStackTrace();
				request.abort();
			}
		}

		return result;
	}

	public static UpdateManager getInstance()
	{
		
		if(null == mInstance)
		{
			mInstance = new UpdateManager();
		}
		return mInstance;
		
	}

	private void installAPK()
	{
		// Reads update.apk from the same app files directory that openFileOutput wrote to.
		// NEW_TASK lets the installer start from a context that is not an activity.
		File file = mContext.getFileStreamPath("update.apk");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	private void showDownDialog()
	{
		mUpdateProgressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
		mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mUpdateProgressDialog.setTitle(null);
		mUpdateProgressDialog.setMessage("正在下载中，请稍候...");
		// Sets the progress back to 0 by subtracting the current value.
		mUpdateProgressDialog.incrementProgressBy(-mUpdateProgressDialog.getProgress());
		// Back and outside taps do not close the dialog, so the negative button is the only way to
		// stop the download.
		mUpdateProgressDialog.setCancelable(false);
		mUpdateProgressDialog.setIndeterminate(false);
		mUpdateProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				canceled = true;
				dialog.dismiss();
				// After the field is cleared, the download loop and the result handlers stop using
				// this dialog.
				mUpdateProgressDialog = null;
			}
		});
		mUpdateProgressDialog.show();
	}

	
	public void start(Context context,  final String strDownLoadURL)
	{
		// Must be set before the thread starts, because downAPK, installAPK and every dialog use
		// this context.
		mContext = context;
		
		showDownDialog();
		Thread thread = new Thread()
		{
			public void run()
			{
				int result = downAPK(strDownLoadURL);
				if(1 == result)
				{
					// Runs on the download thread, and downAPK has already dismissed the progress
					// dialog.
					installAPK();
				}
				else if(0 == result)
				{
					// Dialog work is posted to mHandler so it runs on the Handler's thread and not
					// on this worker thread.
					mHandler.post(new Runnable()
					{
						public void run()
						{
							if(null != mUpdateProgressDialog && mUpdateProgressDialog.isShowing())
							{
								mUpdateProgressDialog.dismiss();
							}
							new AlertDialog.Builder(mContext)
							.setMessage("下载失败，请稍后再试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which)
								{
									if(mContext instanceof Activity)
									{
										((Activity)mContext).finish();
									}
									// The process ends after confirmation whether or not the
									// context was an Activity.
									System.exit(0);
								}
								
								})
								.show();
						}
					});
				}
				else
				{
					mHandler.post(new Runnable()
					{
						public void run()
						{
							if(null != mUpdateProgressDialog && mUpdateProgressDialog.isShowing())
							{
								mUpdateProgressDialog.dismiss();
							}
							new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
							.setMessage("更新失败，即将退出应用")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which)
								{
									if(mContext instanceof Activity)
									{
										((Activity)mContext).finish();
									}
									System.exit(0);
								}
								
								})
								.show();
						}
					});
				}
			}
		};
		thread.start();
	}

}
