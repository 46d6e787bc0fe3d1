// Stand-in for the camera device that Robolectric lacks. It sees a scene: the image file that the
// system property camera.scene names. A picture is the scene as JPEG; a requested preview frame is
// the scene in NV21 at the preview size, one frame interval later. With no scene it sends none.
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
	private static final long FRAME_INTERVAL_MS = 33;
	private static Camera lastOpened;

	@RealObject
	private Camera camera;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Implementation
	protected static Camera open() {
		return open(0);
	}

	@Implementation
	protected static Camera open(int cameraId) {
		lastOpened = ShadowCamera.open(cameraId);
		return lastOpened;
	}

	/** The camera the app opened last. */
	public static Camera lastOpened() {
		return lastOpened;
	}

	private static Bitmap scene() {
		String path = System.getProperty("camera.scene");
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		Bitmap scene = scene();
		if (scene == null || jpeg == null) {
			super.takePicture(shutter, raw, jpeg);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
		final byte[] picture = out.toByteArray();
		if (shutter != null) {
			shutter.onShutter();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				jpeg.onPictureTaken(picture, camera);
			}
		});
	}

	@Implementation
	protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
		super.setOneShotPreviewCallback(callback);
		if (callback == null || System.getProperty("camera.scene") == null) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isReleased() || !isPreviewing()) {
					return;
				}
				Camera.Size size = camera.getParameters().getPreviewSize();
				callback.onPreviewFrame(nv21(size.width, size.height), camera);
			}
		}, FRAME_INTERVAL_MS);
	}

	/** The scene scaled to width x height: a Y plane, then V and U for each 2x2 block. */
	private static byte[] nv21(int width, int height) {
		Bitmap scaled = Bitmap.createScaledBitmap(scene(), width, height, true);
		int[] argb = new int[width * height];
		scaled.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int p = argb[j * width + i];
				int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
				frame[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if (j % 2 == 0 && i % 2 == 0) {
					int uv = width * height + (j / 2) * width + i;
					frame[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					frame[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				}
			}
		}
		return frame;
	}
}
