// Stand-in for Adobe AIR's FREBitmapData: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
	private final byte[] bits;
	private boolean acquired;

	/** Host side: an ActionScript BitmapData of this size, four bytes a pixel. */
	public FREBitmapData(int width, int height) {
		super("[BitmapData " + width + "x" + height + "]");
		bits = new byte[width * height * 4];
	}

	public void acquire() {
		acquired = true;
	}

	public ByteBuffer getBits() {
		if (!acquired) {
			throw new IllegalStateException("not acquired");
		}
		return ByteBuffer.wrap(bits);
	}

	public void release() {
		acquired = false;
	}
}
