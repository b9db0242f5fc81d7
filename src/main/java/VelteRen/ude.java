/*
 * An SQLException that carries only the given message text.
 */
package VelteRen;

import java.sql.SQLException;

public class ude extends SQLException {
	public ude(String message) {
		super(message);
	}
}
