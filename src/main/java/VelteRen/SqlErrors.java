/*
 * Builds the driver's SQLException with a given message, and SQLFeatureNotSupportedException with
 * a fixed one.
 */
package VelteRen;

import java.sql.*;

public final class SqlErrors {
	public static SQLException create(String message) {
		return new SQLException(message);
	}

	public static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("This operation is not supported by the XML driver.");
	}
}
