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
	
	private static UpdateManager UpdateManager_2;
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
		
		if(Environment.getExternalStorageState().equals("mounted"))
		{
			HttpGet mrequest = new HttpGet(strUrl);
			try
			{
				DefaultHttpClient mhttpclient = new DefaultHttpClient();
				HttpResponse mhttpresponse = mhttpclient.execute(mrequest);
				if(mhttpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					HttpEntity mhttpentity = mhttpresponse.getEntity();
					InputStream minputstream = mhttpentity.getContent();
					
					ProgressDialog mDialog = mUpdateProgressDialog;
					if(null != mDialog && mDialog.isShowing())
					{
						mDialog.setMax((int) Math.ceil(mhttpentity.getContentLength() / 1024d));
					}

					// Private to the app, so no other app can swap it; world-readable so the package installer can read it
					FileOutputStream mFileOutputStream = mContext.openFileOutput("update.apk", Context.MODE_WORLD_READABLE);
					byte buf[] = new byte[1024 * 8];
					do
					{
						int length = minputstream.read(buf);
						if(length != -1)
						{
							mFileOutputStream.write(buf, 0, length);
							mDialog = mUpdateProgressDialog;
							if(null != mDialog && mDialog.isShowing())
							{
								mDialog.incrementProgressBy((int) Math.ceil(length / 1024d));
							}
						}
						else
						{
							mFileOutputStream.close();
							minputstream.close();
							result = 1;
							break;
						}
					}while(!canceled);

					if(result != 1)
					{
						mFileOutputStream.close();
						mrequest.abort();
						result = 2;
					}
					else
					{
						mDialog = mUpdateProgressDialog;
						if(null != mDialog && mDialog.isShowing())
						{
							mDialog.dismiss();
						}
					}
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				mrequest.abort();
			}
		}

		return result;
	}

	public static UpdateManager getInstance()
	{
		
		if(null == UpdateManager_2)
		{
			UpdateManager_2 = new UpdateManager();
		}
		return UpdateManager_2;
		
	}

	private void installAPK()
	{
		File file = mContext.getFileStreamPath("update.apk");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	private void showDownDialog()
	{
		mUpdateProgressDialog = new ProgressDialog(mContext, 3);
		mUpdateProgressDialog.setProgressStyle(1);
		mUpdateProgressDialog.setTitle(null);
		mUpdateProgressDialog.setMessage("正在下载中，请稍候...");
		mUpdateProgressDialog.incrementProgressBy(-mUpdateProgressDialog.getProgress());
		mUpdateProgressDialog.setCancelable(false);
		mUpdateProgressDialog.setIndeterminate(false);
		mUpdateProgressDialog.setButton(-2, "取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialoginterface, int i)
			{
				canceled = true;
				dialoginterface.dismiss();
				mUpdateProgressDialog = null;
			}
		});
		mUpdateProgressDialog.show();
	}

	
	public void start(Context context,  final String strDownLoadURL)
	{
		mContext = context;
		
		showDownDialog();
		Thread mThread = new Thread()
		{
			public void run()
			{
				int result = downAPK(strDownLoadURL);
				if(1 == result)
				{
					installAPK();
				}
				else if(0 == result)
				{
					mHandler.post(new Runnable()
					{
						public void run()
						{
							if(null != mUpdateProgressDialog && mUpdateProgressDialog.isShowing())
							{
								mUpdateProgressDialog.dismiss();
							}
							new android.app.AlertDialog.Builder(mContext)
							.setMessage("下载失败，请稍后再试")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
								public void onClick(DialogInterface arg0, int i)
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
							new android.app.AlertDialog.Builder(mContext, 3)
							.setMessage("更新失败，即将退出应用")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
								public void onClick(DialogInterface arg0, int i)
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
		mThread.start();
	}

}
