/*
 * Process-wide singleton that holds the Activity, an overlay FrameLayout and the FREContext, and
 * turns native work into ActionScript status events. init(Activity, ...) must run before any
 * open*View call, because it creates the overlay those methods fill and position. The scan view
 * and the two photo views take turns in that overlay: opening one clears whatever else it holds,
 * and closing empties it. Photo bytes and image-search results flow back through the dispath*
 * methods as JSON strings, and nothing is dispatched until init(FREContext) has stored a context.
 */
package com.tellerex.kaopu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.cdvs.Api;
import com.tellerex.kaopu.views.TakePhotoView;
import com.tellerex.kaopu.views.ScanActivityView;
import com.tellerex.kaopu.views.camera.CameraManager;

import org.OpenUDID.OpenUDID_manager;

@SuppressLint("NewApi")
public final class MSManager {
	public static final String TAG = MSManager.class.getSimpleName();

	private boolean compatible = false;
	/**
	 * Last photo bytes given to dispathPictureEvent and returned by getPhotoImageData; null until
	 * a photo arrives.
	 */
	protected byte[] data = null;

	/** ZXing scan activity family's Object */
	private ScanActivityView scanActivity;
	
	/**
	 * The two photo views are separate instances; takePhoto prefers this one when both exist.
	 */
	private TakePhotoView takePhotoVIew;
	private TakePhotoView takeUserPhotoVIew;

	/** Activity's Object */
	private Activity activity;
	/**
	 * Overlay container added on top of the activity's content view; every open*View call sizes
	 * and places it.
	 */
	private FrameLayout frameLayout;
	/** FREcontext **/
	private FREContext freContext;

	/** Instance for MSManager */
	private static MSManager instance;

	/** Return MSManager's single instance */
	public static MSManager getManager() {
		if (instance == null) {
			instance = new MSManager();
			Log.i(TAG, "MSManager new");
		}
		return instance;
	}

	/**
	 * Stores the FREContext used to dispatch events
	 */
	public void init(FREContext context) {
		// Until this runs, freContext is null and every dispath* method drops its event silently.
		freContext = context;
		Log.i(TAG, "MSManager init");
	}

	/**
	 * Sets up OpenUDID once per process and the camera manager before the overlay is created.
	 */
	public void init(Activity active, String key, String secret) {
		Log.i(TAG, "MSManager init key secret");
		if (!OpenUDID_manager.isInitialized()) {
			OpenUDID_manager.sync(active);
		}
		CameraManager.init(active);
		
		activity = active;

		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		FrameLayout firstLayout = (FrameLayout) activity.getWindow()
				.getDecorView().findViewById(android.R.id.content);
		frameLayout = new FrameLayout(active);
		// The 100x100 size is only a starting size; each open*View call replaces it through the
		// overlay's layout params.
		firstLayout.addView(frameLayout, new FrameLayout.LayoutParams(100, 100));
	}

	public void setMainLayout(FrameLayout view) {
	}

	public FrameLayout getMainLayout() {
		return frameLayout;
	}

	public void openScanView(int x, int y, int w, int h) {
		// The scan view is built once and then reused, so later calls only move and resize the
		// overlay. It is put back when another view took the overlay.
		if(scanActivity == null){
			scanActivity = new ScanActivityView(activity);
		}
		// A null parent means the view is not in the overlay yet, so the overlay is cleared first
		// and holds only this view.
		if(scanActivity.getMainView().getParent() == null){
			frameLayout.removeAllViews();
			frameLayout.addView(scanActivity.getMainView(),w,h);
		}
		
		// The overlay sits in a FrameLayout, so its params are FrameLayout.LayoutParams and the
		// margins place it. Example: openScanView(10, 20, 300, 400) puts a 300x400 overlay 10 px
		// from the left and 20 px from the top.
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) frameLayout
				.getLayoutParams();
		fl.width = w;
		fl.height = h;
		fl.topMargin = y;
		fl.leftMargin = x;
		frameLayout.setLayoutParams(fl);
		Log.i(TAG, "openScanView(x=" + x + ",y=" + y + ",w=" + w + ",h=" + h
				+ ")");
	}

	public void closeScanView() {
		// Dropping the reference means the next openScanView builds a new scan view.
		scanActivity.close();
		scanActivity = null;
		frameLayout.removeAllViews();
		Log.i(TAG, "closeScanView");
	}
	
	public void closeTakePhotoView() {
		// Both photo views are closed and dropped, whichever was open.
		if (takePhotoVIew != null) {
			takePhotoVIew.close();
			takePhotoVIew = null;
		}
		if (takeUserPhotoVIew != null) {
			takeUserPhotoVIew.close();
			takeUserPhotoVIew = null;
		}
		frameLayout.removeAllViews();
		Log.i(TAG, "closeTakePhotoView");
	}
	
	public void openTakePhotoView(int x, int y, int w, int h) {
		if(takePhotoVIew == null){
			takePhotoVIew = new TakePhotoView(activity);
		}
		if(takePhotoVIew.getMainView().getParent() == null){
			frameLayout.removeAllViews();
			frameLayout.addView(takePhotoVIew.getMainView(),w,h);
		}
		// open runs before resize, and the inner view gets the same size and offset as the
		// overlay.
		takePhotoVIew.open();
		takePhotoVIew.resize(w, h,x,y);

		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) frameLayout
				.getLayoutParams();
		fl.width = w;
		fl.height = h;
		fl.topMargin = y;
		fl.leftMargin = x;
		frameLayout.setLayoutParams(fl);
	}
	
	public void takePhoto(){
		if(takePhotoVIew!=null){
			takePhotoVIew.takePic();
		} else if(takeUserPhotoVIew!=null){
			takeUserPhotoVIew.takePic();
		}
	}
	
	public void openTakeUserPhotoView(int x, int y, int w, int h) {
		if(takeUserPhotoVIew == null){
			takeUserPhotoVIew = new TakePhotoView(activity);
		}
		if(takeUserPhotoVIew.getMainView().getParent() == null){
			frameLayout.removeAllViews();
			frameLayout.addView(takeUserPhotoVIew.getMainView(),w,h);
		}
		takeUserPhotoVIew.open();
		takeUserPhotoVIew.resize(w, h,x,y);

		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) frameLayout
				.getLayoutParams();
		fl.width = w;
		fl.height = h;
		fl.topMargin = y;
		fl.leftMargin = x;
		frameLayout.setLayoutParams(fl);
	}
	
	public byte[] getPhotoImageData(){
		return data;
	}
	
	/**
	 * The bytes are stored before the event is sent, so a "photocomplete" handler can fetch them
	 * through getPhotoImageData. Example: w=640, h=480 sends {"width":640,"height":480}.
	 */
	public void dispathPictureEvent(int w,int h,byte[] data){
		Log.i(TAG, "dispathPictureEvent");
		this.data = data;
		if (freContext != null) {
			freContext.dispatchStatusEventAsync("photocomplete", "{\"width\":"+w+",\"height\":"+h+"}");
		}
	}

	/**
	 * Decodes the image data and searches it
	 * 
	 * @param data
	 *            Encoded image data to search
	 */

	public void search(byte[] data, int options, int extras) {
		// If decoding fails and gives a null bitmap, retrieve throws inside the bitmap search's
		// try block, and the exception message goes out as a failed search event.
		Log.i(TAG, "search:data" + data.length);
		search(BitmapFactory.decodeByteArray(data, 0, data.length), options,
				extras);
	}

	/**
	 * retrieve search result
	 * @param bitmap
	 * @return the retrieval result as a string
	 */
	public String retrieve(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Pixels are copied row by row into one array with a stride of w, which is the form passed
		// to Api.retrieve.
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		System.out.println("start searching...");
		Log.d("TestInit", "STEP0");
		int ret = Api.retrieve(pix, w, h, "search.example", 3000, "testuid","testkey", "dbidx", "flag>=0", 0);
		Log.d("TestInit", "STEP1"+ret);

		Log.d("TestInit", "Calculated........." + ret);
		return String.valueOf(ret);
	}

	/**
	 * Searches the bitmap; if nothing is found, retries once after a short delay
	 * 
	 * @param bitmap
	 *            Image to search
	 **/
	public void search(final Bitmap bitmap, int options, int extras) {
		Log.i(TAG, "search");

		try {
			String ids = retrieve(bitmap);
			// A result of "0" counts as nothing found.
			if(ids.equals("0")){
				ids = null;
			}
			Log.d(TAG, "[Local search] Result found: " + ids);
			if (ids != null) {
				Log.d(TAG, "[Local search] Result found: " + ids);
				dispathSearchEvent(ids, true);
			} else {
				Log.d(TAG, "[Local search] No result found");
				// The Handler posts to the calling thread's looper. The retry runs retrieve once
				// more on the same bitmap after 1 ms, and a second miss sends "No result found"
				// with success false.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String ids = retrieve(bitmap);

						if (ids != null && !ids.equals("0")) {
							Log.d(TAG, "[Server-side search] Result found: "
									+ ids);
							dispathSearchEvent(ids, true);
						} else {
							Log.d(TAG, "[Server-side search] No result found");
							dispathSearchEvent("No result found", false);
						}
					}
				}, 1);

			}
		} catch (Exception e) {
			e.printStackTrace();
			dispathSearchEvent(e.getMessage(), false);
		}
	}

	/**
	 * Dispatches the search result event
	 * 
	 * @param value
	 */
	private void dispathSearchEvent(String value, boolean success) {
		// Builds the payload with the value in quotes. Example: value "42" with success true gives
		// {"response":1,"result":"42"}.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"response\":");
		if (success) {
			sb.append("1,\"result\":");
		} else {
			sb.append("0,\"result\":");
		}
		sb.append('"');
		sb.append(value);
		sb.append('"');
		sb.append("}");
		Log.i(TAG, sb.toString());
		if (freContext != null) {
			freContext.dispatchStatusEventAsync("SeachOncomplete",
					sb.toString());
		}
	}
	
	/**
	 * Unlike dispathSearchEvent, the value goes in unquoted, so the caller passes a JSON literal.
	 * Example: value "{\"a\":1}" with success false gives {"response":0,"result":{"a":1}}.
	 */
	public void dispathEvent(String evetName,String value, boolean success) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"response\":");
		if (success) {
			sb.append("1,\"result\":");
		} else {
			sb.append("0,\"result\":");
		}
		sb.append(value);
		sb.append("}");
		Log.i(TAG, sb.toString());
		if (freContext != null) {
			freContext.dispatchStatusEventAsync(evetName,
					sb.toString());
		}
	}
	
	/**
	 * Example: id 3 with value 1 sends {"id":3,"result":1} as "AlertCloseEvent".
	 */
	public void dispathAlertEvent(int id,int value) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"id\":");
		sb.append(id);
		sb.append(",\"result\":");
		sb.append(value);
		sb.append("}");
		Log.i(TAG, sb.toString());
		if (freContext != null) {
			freContext.dispatchStatusEventAsync("AlertCloseEvent",
					sb.toString());
		}
	}
	
	/**
	 * The scan view is closed only when a context exists; with no context, neither the event nor
	 * the close happens.
	 */
	public void dispathRVFEvent(String value) {
		if (freContext != null) {
			freContext.dispatchStatusEventAsync("RVFResultEvent",
					value);
			closeScanView();
		}
	}
	
	/**
	 * The event carries an empty string; its name alone is the signal.
	 */
	public void dispatchXGEvent(){
		if (freContext != null) {
			freContext.dispatchStatusEventAsync("XGPushEvent",
					"");
		}
	}
}
