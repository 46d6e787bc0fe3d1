/*
 * Runs one download on whatever thread executes it, using the static url, fileName and path, which
 * must be set before run. Because these fields are static, every instance shares them.
 * HttpDownload reports progress to one handler, and its result is posted as the what of an empty
 * message to the other.
 */
package com.solvefen.ane;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

/**
 * 下载安装包: the result (1 downloaded, 0 failed) goes to the done handler as what.
 */
public class DownloadApkThread implements Runnable {
	public static String url;
	public static String fileName;
	public static String path = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getPath();

	private final Handler doneHandler;
	private final Handler progressHandler;

	public DownloadApkThread(Handler doneHandler, Handler progressHandler) {
		this.doneHandler = doneHandler;
		this.progressHandler = progressHandler;
	}

	@Override
	public void run() {
		int result = HttpDownload.downLoadFile(url, fileName, path, progressHandler);
		Log.e("test", "download result " + result);
		doneHandler.sendEmptyMessage(result);
	}
}
