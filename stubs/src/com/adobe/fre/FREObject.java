// Stand-in for Adobe AIR's FREObject: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/** Host side: an ActionScript int. */
	public static FREObject newObject(int value) {
		return new FREObject(Integer.valueOf(value));
	}

	public String getAsString() {
		if (!(value instanceof String)) {
			throw new IllegalStateException("not a String: " + value);
		}
		return (String) value;
	}

	public int getAsInt() {
		if (!(value instanceof Number)) {
			throw new IllegalStateException("not an int: " + value);
		}
		return ((Number) value).intValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
