/*
 * Turns the torch of the camera that CameraManager has open on or off. It does nothing when no
 * camera is open, or when the camera does not list the wanted flash mode; a camera without a flash
 * unit lists none.
 */
package com.tellerex.kaopu.views.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * 闪光灯: the torch of the camera that CameraManager has open.
 */
public final class FlashlightManager {

	public static void setFlashlight(boolean active) {
		CameraManager cameraManager = CameraManager.get();
		Camera camera = cameraManager == null ? null : cameraManager.getCamera();
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = active ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF;
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
