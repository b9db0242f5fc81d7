/*
 * Holds the single-asterisk wildcard as a shared constant; the class cannot be instantiated.
 */
package VelteRen;

public final class PathConstants {
	public static final String WILDCARD = "*";

	private PathConstants() {
	}
}
