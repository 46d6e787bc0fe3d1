/*
 * Keeps a single camera for the app. init creates the instance only once, openDriver opens and
 * configures the camera, the preview methods drive it, and closeDriver releases it. The previewing
 * flag guards each preview call so it runs only in the matching state. FlashlightManager reaches
 * the open camera through getCamera.
 */
package com.tellerex.kaopu.views.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫描用的相机: one instance, made by init.
 */
public final class CameraManager {
	private static CameraManager cameraManager;

	private final CameraConfigurationManager configManager;
	private Camera camera;
	private boolean previewing;

	private CameraManager(Context context) {
		configManager = new CameraConfigurationManager(context);
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	Camera getCamera() {
		return camera;
	}

	/** Opens the camera on the holder, configured for a surface of that size. */
	public void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
		// A second call while the camera is open keeps the existing holder and preview size.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open() returns null on a device with no back-facing camera.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			configManager.initFromCameraParameters(camera, width, height);
			configManager.setDesiredCameraParameters(camera);
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so that no frame is delivered after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to the callback. */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		// Ignored unless the preview is running, so a callback is never set on a stopped camera.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			// Cleared so that the next openDriver opens and configures a fresh camera.
			camera = null;
		}
	}
}
