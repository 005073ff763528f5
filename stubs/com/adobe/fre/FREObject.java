// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): a value passed between AIR and Java.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public String getAsString() {
		// Any value becomes text; AIR refuses a non-string.
		return String.valueOf(value);
	}

	/** Like AIR, a value that is not a number is refused. */
	public int getAsInt() {
		if (!(value instanceof Number)) {
			throw new IllegalStateException("type mismatch: " + value);
		}
		return ((Number) value).intValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
