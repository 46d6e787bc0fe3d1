/*
 * Builds a QR scanning screen from two stacked surfaces: the lower one shows the camera preview
 * through CameraManager, and the upper, transparent one carries the drawn prompt, a help box and
 * the help image. When the preview surface reports its size, the camera is opened, preview starts
 * and a single frame is requested. Each frame goes through the ZXing QR reader: a failure requests
 * the next frame, and a success hands the text to MSManager and requests no more. Touches on the
 * preview toggle help inside rects that drawCanvas computes, and destroying the overlay closes the
 * camera.
 */
package com.tellerex.kaopu.views;

import air.com.wine.kaopu.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.views.camera.CameraManager;

import java.io.IOException;

public class ScanActivityView implements View.OnTouchListener,
		SurfaceHolder.Callback {
	private static final String TAG = ScanActivityView.class.getName();
	private Activity _context;
	private View mainView;
	private SurfaceView preview;
	private SurfaceView takephotopreviewtop;

	private boolean isshowHelp;
	private Rect helpRect;
	private Rect closeRect;
	/**
	 * Default layout size until the overlay's surfaceChanged stores the real surface size, which
	 * drawCanvas then lays out against.
	 */
	protected int width = 320;
	protected int height = 240;
	protected int x = 0;
	protected int y = 0;
	private boolean hasSurface;

	private ProgressDialog progressDialog = null;

	public ScanActivityView(Activity context) {
		_context = context;
		hasSurface = false;

		initView();
	}

	protected void initView() {
		Log.e("initviewABC", "初始化的是这个界面...................!");

		mainView = LayoutInflater.from(_context).inflate(
				R.layout.activity_takephoto, null);
		this.preview = (SurfaceView) mainView.findViewById(R.id.takephotopreview);
		this.preview.setZOrderOnTop(true);

		this.takephotopreviewtop = (SurfaceView) mainView
				.findViewById(R.id.takephotopreviewtop);
		this.takephotopreviewtop.setZOrderMediaOverlay(true);
		this.takephotopreviewtop.setZOrderOnTop(true);
		this.takephotopreviewtop.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.takephotopreviewtop.getHolder().addCallback(this);

		initCamera();
		bindEvent();
	}

	private void bindEvent() {
		this.preview.setOnTouchListener(this);
	}


	/***
	 * 处理触屏事件
	 */

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(MSManager.TAG, "onClick" + event.getAction());

		// Only ACTION_DOWN is handled, and returning true consumes the gesture. helpRect counts
		// only while help is hidden and closeRect only while it is shown. Both are assigned by
		// drawCanvas, and closeRect only on a draw with help visible.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isshowHelp
					&& helpRect.contains((int) event.getX(), (int) event.getY())) {
				Log.i(MSManager.TAG, "click help");
				onHelpClick();
				return true;
			} else if (isshowHelp
					&& closeRect.contains((int) event.getX(), (int) event.getY())) {
				onHelpClick();
				return true;
			}
			return false;
		}
		return false;
	}

	public View getMainView() {
		return this.mainView;
	}



	public void resize(int w, int h, int x, int y) {
	}

	public void onHelpClick() {

		// Flips the state and redraws the overlay at once, so the help image and closeRect appear
		// or disappear with it.
		isshowHelp = !isshowHelp;
		drawCanvas(this.takephotopreviewtop.getHolder());
	}

	public void close() {
		// Preview is stopped before the driver closes, and cameraOpen is cleared so the next
		// preview surfaceChanged opens the camera again.
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
		cameraOpen = false;
	}

	private boolean cameraOpen;

	/** 每一帧: 识别二维码, 没有则等下一帧 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The preview size is read on every frame, and the whole frame is passed as the crop
			// area (offset 0,0, full size), without mirroring.
			Camera.Size size = camera.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false);
			String text;
			try {
				text = new QRCodeReader().decode(
						new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				// A ReaderException means no readable QR code in this frame, so this same callback
				// asks for one more frame. On success no frame is requested, and scanning stops
				// until the camera is reopened.
				CameraManager.get().requestPreviewFrame(this);
				return;
			}
			Log.i(MSManager.TAG, "scan result " + text);
			MSManager.getManager().dispathRVFEvent(text);
		}
	};

	private void initCamera() {
		this.preview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// surfaceChanged can fire more than once, and the flag keeps the driver from being
				// opened twice.
				if (cameraOpen) {
					return;
				}
				try {
					// On failure cameraOpen stays false, so a later surfaceChanged tries again.
					CameraManager.get().openDriver(holder, width, height);
				} catch (IOException e) {
					Log.e(TAG, "open camera failed", e);
					return;
				}
				cameraOpen = true;
				CameraManager.get().startPreview();
				CameraManager.get().requestPreviewFrame(previewCallback);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		if (!this.hasSurface) {
			this.hasSurface = true;
		}
	}

	public void drawCanvas(SurfaceHolder holder) {
		Log.e("initviewABC", "初始化的是这个界面...................!");

		Canvas canvas = holder.lockCanvas();
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Paint paint = new Paint();
		// The integer division happens before the float conversion: width 320 gives 21, not 21.33.
		float fontsize = this.width / 15;
		paint.setColor(Color.BLACK);
		paint.setAlpha(125);

		helpRect = new Rect();
		// Help box around the label near the bottom. For 320x240 with fontsize 21, left =
		// (int)(173.0)/2 - 20 = 66, top = 240 - 63 - 20 = 157, bottom = (int)(157 + 31.5 + 25) =
		// 213 and right = (int)(66 + 168) + 30 = 264.
		helpRect.left = (int) (this.width - fontsize * 7) / 2 - 20;
		helpRect.top = (int) (this.height - fontsize * 3) - 20;
		helpRect.bottom = (int) (helpRect.top + fontsize * 1.5 + 25.0);
		helpRect.right = (int) (helpRect.left + fontsize * 8) + 30;
		// The box is filled first with half-transparent black, then outlined in opaque white with
		// the same rect.
		canvas.drawRect(helpRect, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(255);
		paint.setColor(Color.WHITE);
		canvas.drawRect(helpRect, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		paint.setTextSize(fontsize);
		canvas.drawText("请将RVF二维码置于取景范围内", fontsize / 2, fontsize
				* 3 / 2, paint);
		canvas.drawText("什么是RVF二维码", (this.width - fontsize * 7) / 2, this.height
				- 2 * fontsize, paint);
		if (this.isshowHelp) {

			Bitmap bitmap = BitmapFactory.decodeResource(
					_context.getResources(), R.drawable.qr_code_help);

			// The help bitmap is fitted inside width-20 by height-20 by the smaller scale, keeping
			// its aspect. For a 600x400 bitmap on 320x240, scalex = 0.5 and scaley = 0.55, so the
			// image is 300x200 in the frame (10,20,310,220).
			float scalex = (this.width - 20) / (float) bitmap.getWidth();
			float scaley = (this.height - 20) / (float) bitmap.getHeight();

			float imagew, imageh;
			if (scalex < scaley) {
				imagew = bitmap.getWidth() * scalex;
				imageh = bitmap.getHeight() * scalex;
			} else {
				imagew = bitmap.getWidth() * scaley;
				imageh = bitmap.getHeight() * scaley;
			}
			Rect imageFrame = new Rect((int) (this.width - imagew) / 2,
					(int) (this.height - imageh) / 2,
					(int) ((this.width - imagew) / 2 + imagew),
					(int) ((this.height - imageh) / 2 + imageh));
			canvas.drawBitmap(
					bitmap,
					new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					imageFrame, paint);

			// The close area is the top-right corner of the image, 30% of its width wide and 20%
			// of its width tall. With the 300x200 example that is (220,20,310,80).
			closeRect = new Rect((int) (imageFrame.right - imagew * 0.3),
					imageFrame.top, imageFrame.right,
					(int) (imageFrame.top + imagew * 0.2));
		}

		holder.unlockCanvasAndPost(canvas);
		holder.lockCanvas(new Rect(0, 0, 0, 0));
		holder.unlockCanvasAndPost(canvas);
		holder.lockCanvas(new Rect(0, 0, 0, 0));
		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the overlay also shuts the camera down through close.
		this.hasSurface = false;
		close();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The overlay size is stored before drawing, since every position in drawCanvas is derived
		// from these fields.
		this.width = width;
		this.height = height;

		drawCanvas(holder);

	}
}
