/*
 * Immutable description of one statement parameter: its name, its java.sql.Types code and its
 * parameter mode.
 */
package VelteRen;

public class ParameterInfo {
	public final String name;
	public final int sqlType;
	public final int mode;

	public ParameterInfo(String name, int sqlType, int mode) {
		this.name = name;
		this.sqlType = sqlType;
		this.mode = mode;
	}
}
