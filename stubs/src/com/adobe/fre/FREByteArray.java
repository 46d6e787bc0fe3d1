// Stand-in for Adobe AIR's FREByteArray: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject {
	private final byte[] bytes;
	private boolean acquired;

	/** Host side: an ActionScript ByteArray holding these bytes. */
	public FREByteArray(byte[] bytes) {
		super("[ByteArray " + bytes.length + "]");
		this.bytes = bytes;
	}

	public void acquire() {
		acquired = true;
	}

	public ByteBuffer getBytes() {
		if (!acquired) {
			throw new IllegalStateException("not acquired");
		}
		return ByteBuffer.wrap(bytes);
	}

	public long getLength() {
		return bytes.length;
	}

	public void release() {
		acquired = false;
	}
}
