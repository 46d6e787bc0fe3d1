/*
 * Runs the APK download as a started service. onStartCommand takes the style-1 extras, stores the
 * URL and file name in DownloadApkThread's static fields and starts that thread with two handlers.
 * updateProgress redraws a custom progress notification from what=11 messages, and handler opens
 * the package installer for the downloaded file when it gets what=1. The static isDown flag allows
 * one download at a time across start requests and is cleared by any message to handler.
 */
package com.solvefen.ane;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;

/*** 本地服务类*/
public class LocalService extends Service {
	/**
	 * Static so the guard holds across service instances in the same process; it is set before the
	 * thread starts and cleared only in handler.
	 */
	private static Boolean isDown = false;
	private NotificationManager manager = null;
	private Notification notification = null;
	private String titleName = "《示例应用》NEW!";
	private String messageTxt = "已经下载";
	private static int currentFrame = 0;
	private Resources resource = null;
	// 用来绑定的Binder
	private final IBinder mBinder = new LocalBinder();
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isDown = false; // 下载结束, 下次更新可再下载
			if (msg.what == 1) {
				Log.e("test", "down success");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// The installer path comes from DownloadApkThread's static path and fileName, so
				// it points at whatever file name the latest start request stored.
				intent.setDataAndType(Uri.fromFile(new File(DownloadApkThread.path, DownloadApkThread.fileName)), "application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				Log.e("test", "down failed");
			}
		};
	};
	public Handler updateProgress = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 11) {
				int frame = msg.arg1;
				// Out-of-range or repeated percentages are ignored; once currentFrame reaches 100
				// it stays there, so a later 40 redraws the bar at 100.
				if (currentFrame != frame && frame <= 100 && frame >= 0) {
					if (currentFrame != 100) {
						currentFrame = frame;
					}
					if (null != notification) {// 当notification不为空的情况下再做显示处理
						resource = getResources();
						int progressBar1id = resource.getIdentifier("progressBar1", "id", getPackageName());
						int textView1id = resource.getIdentifier("textView1", "id", getPackageName());
						int textNameid = resource.getIdentifier("textName", "id", getPackageName());
						int local_service_started = resource.getIdentifier("local_service_started", "string", getPackageName());
						notification.contentView.setTextViewText(textNameid, titleName);
						notification.contentView.setProgressBar(progressBar1id, 100, currentFrame, false);
						notification.contentView.setTextViewText(textView1id, messageTxt + currentFrame + "%");
						// Using the same string-resource ID as showNotification makes this replace
						// the existing notification instead of adding a new one.
						manager.notify(local_service_started, notification);
					} else {
						showNotification(currentFrame);
					}
					Log.e("load", "load=" + currentFrame + "%");
				}
			}
		};
	};

	public void onCreate() {
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// 当调用方法startService方法时执行，
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// 传递的样式选择
				int style = bundle.getInt("style");
				switch (style) {
				case 1:
					String url = bundle.getString("url");
					String name = bundle.getString("fileName");
					titleName = bundle.getString("titleName");
					messageTxt = bundle.getString("messageTxt");
					DownloadApkThread.fileName = name;
					DownloadApkThread.url = url;
					Log.e("test", url + ";" + name);
					Log.e("test", DownloadApkThread.url);
					// A request that arrives while a download runs only updates the title, the
					// message and the DownloadApkThread fields; no second thread starts.
					if (!LocalService.isDown) {
						currentFrame = 0;
						showNotification(0);
						LocalService.isDown = true;
						new Thread(new DownloadApkThread(handler,updateProgress)).start();
					}
					break;
				default:
					break;
				}
			}
		}
		return START_STICKY;// 当service被系统回收时，service会尝试重新建立。intent将取空。
	}

	@Override
	public void onDestroy() {
	}

	// 当activity绑定service时，允许service返回一个IBiner，activity通过这个IBinder可以
	// 对service进行操作，若你不允许那个service被绑定则返回null
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// 绑定时返回当前服务实例的Binder
	public class LocalBinder extends Binder {
		LocalService getService() {
			return LocalService.this;
		}
	}

	/**
	 * Resource IDs are looked up by name at run time, so the host package must supply the icon
	 * drawable, the notify_content layout, the progressBar1, textView1 and textName views and the
	 * local_service_started string, whose ID doubles as the notification ID.
	 */
	private void showNotification(int percent) {
		resource = getResources();
		int iconid = resource.getIdentifier("icon", "drawable", getPackageName());
		int progressBar1id = resource.getIdentifier("progressBar1", "id", getPackageName());
		int textView1id = resource.getIdentifier("textView1", "id", getPackageName());
		int textNameid = resource.getIdentifier("textName", "id", getPackageName());
		int notify_content = resource.getIdentifier("notify_content", "layout", getPackageName());

		// Each call builds a new Notification and keeps it in the field, which updateProgress then
		// edits in place.
		notification = new Notification(iconid, titleName, System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplication().getPackageName(), notify_content);
		notification.contentView.setProgressBar(progressBar1id, 100, percent, false);
		notification.contentView.setTextViewText(textView1id, messageTxt + percent + "%");
		notification.contentView.setTextViewText(textNameid, titleName);
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, LocalServiceController.class), 0);
		int local_service_started = resource.getIdentifier("local_service_started", "string", getPackageName());
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 发出通知
		manager.notify(local_service_started, notification);
	}
}
