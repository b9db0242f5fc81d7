/*
 * Turns an exception into display text, using its class name when it has no message.
 */
package VelteRen;

public final class ErrorFormatter {
	public static String format(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
