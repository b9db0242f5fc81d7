/*
 * Holds the default log category name; the private constructor prevents instances.
 */
package VelteRen;

public final class LogCategories {
	public static final String DEFAULT = "INFO";

	private LogCategories() {
	}
}
