/*
 * Builds a photo capture screen with a camera preview surface underneath and a transparent overlay
 * on top, where drawCanvas paints a dimmed mask, an arched white frame, and help, flash and switch
 * buttons. Camera 0 opens when the preview surface is created and is started in surfaceChanged
 * with CameraConfigurationManager settings. A tap starts autofocus, and takePic sends the decoded
 * picture's ARGB pixels to MSManager. When the overlay appears, a posted runnable lowers
 * frameHeight step by step so the frame grows from the middle, and buttons exist only once it
 * reaches zero. The switch is persisted in default SharedPreferences and decides whether help
 * shows at start.
 */
package com.tellerex.kaopu.views;

import air.com.wine.kaopu.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.ImageUtil;
import com.tellerex.kaopu.views.camera.CameraConfigurationManager;
import com.tellerex.kaopu.views.camera.FlashlightManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class TakePhotoView implements SurfaceHolder.Callback,
		View.OnClickListener, Camera.PictureCallback, Camera.AutoFocusCallback {

	private SurfaceView takephotopreview;
	private SurfaceView takephotopreviewtop;
	private View mainView;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	/**
	 * Set by close and cleared by open. While it is set, drawCanvas draws nothing and
	 * surfaceChanged does not start the preview.
	 */
	private boolean hasClose;
	private Activity _context;

	/**
	 * Set through resize. height only seeds the starting frameHeight, while drawing uses the
	 * canvas size.
	 */
	protected int width = 320;
	protected int height = 240;
	protected int x = 0;
	protected int y = 0;

	/**
	 * True while an autofocus request is pending, so taps do not stack requests.
	 */
	private boolean isAutoFocus;
	private boolean isshowHelp;
	private boolean isflashlight;
	private boolean isSider;
	private Rect helpRect;
	private Rect flashRect;
	private Rect slideRect;

	private Handler handler = new Handler();

	/**
	 * Inset in pixels added to the frame top and taken from its bottom. Zero means the frame is
	 * fully open and the buttons are drawn.
	 */
	private int frameHeight = 0;
	/**
	 * The whole animation runs inside one run on the handler's thread, calling update until
	 * frameHeight is zero. For height 800 it starts at 220 and redraws at 120, 20 and then 0,
	 * clamped from -80.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			do {
				update();
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (frameHeight > 0);

		}
	};
	SurfaceHolder.Callback drawCall = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
		}
	};

	private Activity context;
	private final CameraConfigurationManager configManager;
	private final Paint paint;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private int scannerAlpha;

	public TakePhotoView(Activity context) {
		this.context = context;
		paint = new Paint();
		hasClose = false;
		Resources resources = context.getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		scannerAlpha = 0;

		_context = context;
		hasSurface = false;
		hasinitCamera = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// siderBooleanKey stays "null" until onSiderClick first writes "true". On first launch
		// help shows and isSider is false. After the switch is saved on, help starts hidden and
		// isSider is true.
		boolean siderBoolean = prefs.getBoolean("siderBoolean", true);
		String siderBooleanKey = prefs.getString("siderBooleanKey", "null");
		edit.commit();
		isshowHelp = (siderBooleanKey.equals("null") || !siderBoolean);
		isSider = !siderBooleanKey.equals("null") && siderBoolean;
		isflashlight = false;

		configManager = new CameraConfigurationManager(context);

		initView();
		bindEvent();
	}

	protected void initView() {
		mainView = LayoutInflater.from(_context).inflate(
				R.layout.activity_takephoto, null);
		takephotopreview = (SurfaceView) mainView
				.findViewById(R.id.takephotopreview);
		this.takephotopreview.setZOrderOnTop(true);
		this.surfaceHolder = takephotopreview.getHolder();
		// The preview surface callbacks are this class's own surfaceCreated, surfaceChanged and
		// surfaceDestroyed, which open, start and release the camera.
		this.surfaceHolder.addCallback(this);

		takephotopreviewtop = (SurfaceView) mainView
				.findViewById(R.id.takephotopreviewtop);
		this.takephotopreviewtop.setZOrderMediaOverlay(true);
		this.takephotopreviewtop.setZOrderOnTop(true);
		this.takephotopreviewtop.getHolder().setFormat(PixelFormat.TRANSPARENT);

		takephotopreviewtop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The rects are null until a draw with a finished animation sets them (slideRect
					// only while help is drawn), hence the null checks. The switch shows only with help.
					if (isshowHelp && slideRect != null
							&& slideRect.contains((int) event.getX(),
									(int) event.getY())) {
						onSiderClick();
						return false;
					} else if (helpRect != null && helpRect.contains((int) event.getX(),
							(int) event.getY())) {
						Log.i(MSManager.TAG, "click help");
						onHelpClick();
						return true;
					} else if (flashRect != null && flashRect.contains((int) event.getX(),
							(int) event.getY())) {
						onFlashLightClick();
						return false;
					}
					return false;
				}
				return false;
			}
		});

		this.takephotopreviewtop.getHolder().addCallback(
				new SurfaceHolder.Callback() {

					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
						// Removing the runnable stops a queued animation from drawing into a
						// surface that is gone.
						handler.removeCallbacks(runnable);
					}

					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						// Uses the width and height fields, not the surface size. With the default
						// height 240 this gives -60, so the loop runs once and the frame appears
						// at once.
						frameHeight = height / 2 - 180;
						handler.post(runnable);
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {

					}
				});
	}

	private void bindEvent() {
		this.mainView.setOnClickListener(this);
	}

	public View getMainView() {
		return this.mainView;
	}

	/***
	 * 处理触屏事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		Log.i(MSManager.TAG, "onClick" + view);

		// Autofocus starts only when help is hidden, the camera is open and no focus is pending.
		// isAutoFocus is cleared when onAutoFocus reports the attempt, whether it focused or not.
		if (!isshowHelp && this.hasinitCamera && !this.isAutoFocus) {
			isAutoFocus = true;
			camera.autoFocus(this);
		}
		// A tap while help is shown only hides it, because the autofocus condition above requires
		// help to be hidden.
		if (isshowHelp) {
			isshowHelp = false;

			drawCanvas(takephotopreviewtop.getHolder());
		}
	}

	public void onHelpClick() {
		// This only ever opens help; hiding it is done by onClick.
		if (!isshowHelp) {
			isshowHelp = true;
			drawCanvas(takephotopreviewtop.getHolder());
		}
	}

	/**
	 * The view is redrawn with the new switch image before the state is saved. Writing "true"
	 * under siderBooleanKey makes the constructor treat the saved switch as set from then on.
	 */
	public void onSiderClick() {
		isSider = !isSider;
		drawCanvas(takephotopreviewtop.getHolder());
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("siderBoolean", isSider);
		edit.putString("siderBooleanKey", "true");
		edit.commit();
	}

	public void onFlashLightClick() {
		this.isflashlight = !this.isflashlight;

			Log.i(MSManager.TAG, "onFlashLightClick " + this.isflashlight);
			// FlashlightManager gets the new state even when no camera is open; the camera
			// parameters below change only for an open camera.
			FlashlightManager.setFlashlight(this.isflashlight);
			// A camera without a flash unit lists no flash modes, and its parameters are left as they are.
			if (this.hasinitCamera && this.camera.getParameters().getSupportedFlashModes() != null) {
				Camera.Parameters parameters = this.camera.getParameters();

				// A flash already in torch or on mode is kept. Otherwise torch is chosen if the
				// camera lists it, and on is the fallback.
				if (this.isflashlight) {
					String flashMode = parameters.getFlashMode();
					boolean on = Camera.Parameters.FLASH_MODE_TORCH
							.equals(flashMode)
							|| Camera.Parameters.FLASH_MODE_ON.equals(flashMode);
					List<String> modes = parameters.getSupportedFlashModes();
					for (String v : modes) {
						if (!on
								&& Camera.Parameters.FLASH_MODE_TORCH.equals(v)) {
							parameters.setFlashMode(v);
							on = true;
							break;
						}
					}
					if (!on) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					}
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}

				this.camera.setParameters(parameters);
			}

		drawCanvas(takephotopreviewtop.getHolder());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(MSManager.TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		if (!this.hasSurface) {
			this.hasSurface = true;
			// The camera opens only on the first creation after a destroy, since hasSurface guards
			// the call.
			initCamera();
		}
	}

	private boolean hasinitCamera;

	public void initCamera() {
		// Opens camera 0 once per surface lifetime, and again only after a failed setup. Later
		// calls from drawCanvas return here.
		if (this.hasSurface && !this.hasinitCamera) {
				this.camera = Camera.open(0);

			// The flag is set before setPreviewDisplay. If that throws, the camera is released and
			// the flag reset, so a later initCamera call retries.
			this.hasinitCamera = true;

			try {
				this.camera.setPreviewDisplay(this.takephotopreview.getHolder());
				this.hasinitCamera = true;
			} catch (IOException ioe) {
				Log.e(MSManager.TAG, "setPreviewDisplay failed", ioe);
				this.camera.release();
				this.camera = null;
				this.hasinitCamera = false;
			}
		}
	}

	/**
	 * Only the stored height is read later, when the overlay surface is created.
	 */
	public void resize(int w, int h, int x, int y) {
		this.width = w;
		this.height = h;
		this.x = x;
		this.y = y;
	}

	public void open() {
		this.hasClose = false;
	}

	/**
	 * After close, drawCanvas skips all work, including its initCamera call. open only clears the
	 * flag, and the camera comes back on the next drawCanvas while the preview surface exists.
	 */
	public void close() {
		if (this.hasinitCamera) {
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
			this.hasinitCamera = false;
		}
		this.hasClose = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing hasSurface keeps initCamera from reopening the camera until the preview surface
		// is created again.
		this.hasSurface = false;
		Log.i(MSManager.TAG, "====surfaceDestroyed");
		if (this.hasinitCamera) {
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
			this.hasinitCamera = false;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(MSManager.TAG, "====surfaceChanged");
		// The preview starts only with an open camera that has not been closed. The settings use
		// the surface size, and autofocus is requested right after the preview starts.
		if (this.hasinitCamera && !this.hasClose) {

			configManager.initFromCameraParameters(this.camera, width, height);
			configManager.setDesiredCameraParameters(this.camera);

			this.camera.startPreview();
			this.camera.autoFocus(this);

			Camera.Parameters parameters = this.camera.getParameters();
			Log.i(MSManager.TAG, "最终设置:SurfaceHolder--With = " + width + "Height = "
					+ height + "--previewRate = ");
			Log.i(MSManager.TAG, "最终设置:PreviewSize--With = "
					+ parameters.getPreviewSize().width + "Height = "
					+ parameters.getPreviewSize().height);
			Log.i(MSManager.TAG, "最终设置:PictureSize--With = "
					+ parameters.getPictureSize().width + "Height = "
					+ parameters.getPictureSize().height);

		}

	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Cleared whether focusing succeeded or not, so the next tap can try again.
		isAutoFocus = false;
	}

	public void update() {
		// Each step shrinks the inset by 100. Once it goes below zero it is clamped to 0 and any
		// queued runnable is removed, ending the animation.
		frameHeight -= 100;
		if (frameHeight < 0) {
			frameHeight = 0;
			handler.removeCallbacks(runnable);
		}
		drawCanvas(takephotopreviewtop.getHolder());
	}

	public void drawCanvas(SurfaceHolder holder) {
		if (!hasClose) {
			Canvas canvas = holder.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			Log.i(MSManager.TAG, "canvas w=" + w + ";h=" + h);

			int left = 50, top = 50;
			// Layout is scaled from a 602x727 reference by the smaller ratio and centred along the
			// other axis, which keeps its margin of 50. For a 1080x1920 canvas, rate_x ≈ 1.794 is
			// smaller, so chamfer = 93, top = (int)(615.75)/2 = 307 and the frame is
			// (50,307,1030,1613).
			float rate_x = (float) w / 602;
			float rate_y = (float) h / 727;
			int chamfer;
			if (rate_x > rate_y) {
				chamfer = (int) (52 * rate_y);
				left = (int) (w - 602 * rate_y) / 2;
			} else {
				chamfer = (int) (52 * rate_x);
				top = (int) (h - 727 * rate_x) / 2;
			}

			Rect frame = new Rect(left, top + this.frameHeight, w - left, h
					- this.frameHeight - top);

			paint.setColor(maskColor);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);

			// The help image is stretched over the frame only after the opening animation has
			// finished.
			if (this.isshowHelp && this.frameHeight == 0) {
				paint.setAlpha(255);
				Bitmap bitmap = BitmapFactory.decodeResource(
						_context.getResources(), R.drawable.help_layer_4s);
				canvas.drawBitmap(
						bitmap,
						new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
						frame, paint);
			}
			paint.setAlpha(125);

			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(w, 0);
			path.lineTo(w, frame.top);
			path.lineTo(frame.right + 1, frame.top);
			path.lineTo(frame.right + 1, frame.top + chamfer);
			// The curve's ends sit at frame.top+chamfer and its control point at
			// frame.top-chamfer, so its middle reaches exactly frame.top. The mask therefore gives
			// the frame an arched top edge.
			path.quadTo(w / 2, frame.top - chamfer, frame.left, frame.top + chamfer);
			
			path.lineTo(frame.left, frame.top);
			path.lineTo(0, frame.top);
			path.lineTo(0, 0);
			path.close();
			canvas.drawPath(path, paint);

			// 阴影
			canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
			canvas.drawRect(frame.right + 1, frame.top, w, frame.bottom + 1,
					paint);

			path = new Path();
			path.moveTo(0, frame.bottom + 1);
			path.lineTo(frame.left, frame.bottom + 1);
			path.lineTo(frame.left, frame.bottom + 1 - chamfer);
			
			// Mirrors the top edge: the ends sit at frame.bottom+1-chamfer and the middle reaches
			// about frame.bottom+0.5, arching the bottom downwards.
			path.quadTo(w / 2, frame.bottom + chamfer, frame.right + 1, frame.bottom + 1 - chamfer);
			
			path.lineTo(frame.right + 1, frame.bottom + 1);
			path.lineTo(w, frame.bottom + 1);
			path.lineTo(w, h);
			path.lineTo(0, h);
			path.close();
			canvas.drawPath(path, paint);

			
			// The button rects are recomputed from the bitmap sizes on every finished draw, and
			// the touch listener tests against them.
			if(this.frameHeight == 0) {
				Bitmap bitmap;
				
				if(this.isshowHelp){
					bitmap = BitmapFactory.decodeResource(
							_context.getResources(), R.drawable.btn_help_press);
				}else {
					bitmap = BitmapFactory.decodeResource(
							_context.getResources(), R.drawable.btn_help_normal);
				}
								
				// The help button sits at the frame's bottom-left, raised by chamfer so it clears
				// the curved bottom edge.
				helpRect = new Rect(frame.left + 5, frame.bottom
						- bitmap.getHeight() - chamfer, frame.left
						+ bitmap.getWidth(), frame.bottom - 20);
				
				paint.setColor(0xf0000000);
				canvas.drawBitmap(bitmap, helpRect.left, helpRect.top, paint);
				

				if (this.isflashlight) {
					bitmap = BitmapFactory.decodeResource(
							_context.getResources(), R.drawable.btn_light_press);
				} else {
					bitmap = BitmapFactory.decodeResource(
							_context.getResources(), R.drawable.btn_light_normal);
				}
				
				paint.setAlpha(255);
				flashRect = new Rect(frame.right - bitmap.getWidth() - 5,
						frame.bottom - bitmap.getHeight() - chamfer, frame.right,
						frame.bottom - chamfer);
				canvas.drawBitmap(bitmap, flashRect.left, flashRect.top, paint);
				
				if (this.isshowHelp) {
					if (isSider) {
						bitmap = BitmapFactory.decodeResource(_context.getResources(),
								R.drawable.btn_on);
					} else {
						bitmap = BitmapFactory.decodeResource(
								_context.getResources(), R.drawable.btn_off);
					}
					// The switch sits above the flash button, one bitmap height higher and shifted
					// 20 px down. Its rect is 2 bitmap widths minus 20 wide, wider than the drawn
					// image.
					slideRect = new Rect(frame.right - bitmap.getWidth() * 2 + 40,
							frame.bottom - bitmap.getHeight() * 2 - chamfer + 20,
							frame.right + 20, frame.bottom - chamfer
									- bitmap.getHeight() + 20);
					canvas.drawBitmap(bitmap, slideRect.left, slideRect.top, paint);
				}
				
			}
			
			// 画框
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5f);
			paint.setColor(Color.WHITE);

			// The white outline follows the same curves as the mask edges, drawn as a 5 px stroke.
			path = new Path();
			path.moveTo(frame.left, frame.top + chamfer);
			path.quadTo(w / 2, frame.top - chamfer, frame.right + 1, frame.top + chamfer);
			path.lineTo(frame.right, frame.bottom + 1 - chamfer);
			path.quadTo(w / 2, frame.bottom + chamfer, frame.left + 1, frame.bottom + 1 - chamfer);
			path.lineTo(frame.left, frame.top + chamfer);
			path.close();

			canvas.drawPath(path, paint);

			holder.unlockCanvasAndPost(canvas);
			holder.lockCanvas(new Rect(0, 0, 0, 0));
			holder.unlockCanvasAndPost(canvas);
			holder.lockCanvas(new Rect(0, 0, 0, 0));
			holder.unlockCanvasAndPost(canvas);

			// Reopens the camera after each draw if the preview surface exists and the camera was
			// released, for example after open.
			initCamera();

		}
	}

	protected void drawHelp(Canvas canvas) {
	}

	protected void onResume() {

	}

	protected void onPause() {

	}

	public void takePic() {
			if (this.hasinitCamera) {
				// Only the JPEG callback is registered, so onPictureTaken receives the compressed
				// picture.
				this.camera.takePicture(null, null, this);
			}

	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		Bitmap bitmap = null;
		// The preview is stopped only when data arrived, but it is restarted at the end in every
		// case.
		if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			camera.stopPreview();// 停止预览
		}
		
		if (bitmap != null) {
			Bitmap rotaBitmap = ImageUtil.getRotateBitmap(bitmap, 90f);
			
			// ARGB_8888 holds 4 bytes per pixel, so a 1080x1920 bitmap needs 8,294,400 bytes. The
			// copy ensures copyPixelsToBuffer writes that layout.
			int mBitmapSize = rotaBitmap.getWidth()*rotaBitmap.getHeight()*4;
			ByteBuffer mBuf = ByteBuffer.allocate( mBitmapSize);
			Bitmap copyBitmap = rotaBitmap.copy(Bitmap.Config.ARGB_8888, false);
			copyBitmap.copyPixelsToBuffer(mBuf);
			MSManager.getManager().dispathPictureEvent(rotaBitmap.getWidth(), rotaBitmap.getHeight(),
					mBuf.array());
		}

		camera.startPreview();
	}
}
