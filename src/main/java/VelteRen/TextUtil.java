/*
 * Static string helpers: a null-or-empty test, a fallback for null, Base64 encoding, a name passed
 * through unchanged, a prefix test with optional case folding, and exception text through
 * ErrorFormatter.
 */
package VelteRen;

import java.util.Base64;

public final class TextUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String valueOrDefault(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String propertyName(String name) {
		return name;
	}

	public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
		// A null s gives false, as does a prefix longer than s.
		return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static String messageOf(Exception e) {
		return ErrorFormatter.format(e);
	}
}
