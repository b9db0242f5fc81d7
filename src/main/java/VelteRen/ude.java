package VelteRen;

import java.sql.SQLException;

// Checked error of the core, raised where a script set or a license cannot be had.
public class ude extends SQLException {
	public ude(String message) {
		super(message);
	}
}
