/*
 * Rotates a bitmap by any angle with filtering; at 90 degrees a 60x40 bitmap comes back as 40x60.
 */
package com.tellerex.kaopu.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

	/** 旋转图片 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
