package VelteRen;

public class ParameterInfo {
	public final String name;
	public final int sqlType;
	// ParameterMetaData.parameterModeIn or parameterModeOut.
	public final int mode;

	public ParameterInfo(String name, int sqlType, int mode) {
		this.name = name;
		this.sqlType = sqlType;
		this.mode = mode;
	}
}
