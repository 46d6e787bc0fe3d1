/*
 * Chooses, among the camera's supported preview sizes, the one nearest the surface size and
 * applies it, and turns on auto focus when the camera lists that mode. initFromCameraParameters
 * must run before setDesiredCameraParameters, which reads the size the first method chose.
 */
package com.tellerex.kaopu.views.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.tellerex.kaopu.MSManager;

import java.util.List;

/**
 * 相机参数: the preview size closest to the surface, auto focus where the camera has it.
 */
public final class CameraConfigurationManager {
	private Camera.Size previewSize;

	public CameraConfigurationManager(Context context) {
		// 只用到相机本身的参数
	}

	public void initFromCameraParameters(Camera camera, int width, int height) {
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		int best = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// The distance is the sum of the width and height gaps; for a 700x500 surface, 640x480
			// scores 80 and beats 800x600 at 200. The strict comparison keeps the earlier size on
			// a tie.
			int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
			if (diff < best) {
				best = diff;
				previewSize = size;
			}
		}
		Log.i(MSManager.TAG, "preview size " + previewSize.width + "x" + previewSize.height);
	}

	public void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
	}
}
