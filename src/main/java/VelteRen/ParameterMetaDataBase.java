/*
 * Answers JDBC parameter metadata from a list of ParameterInfo, checking each one-based index
 * before reading mode, type or names.
 */
package VelteRen;

import java.sql.*;
import java.util.List;

public class ParameterMetaDataBase implements ParameterMetaData {
	protected final List<ParameterInfo> parameters;

	public ParameterMetaDataBase(List<ParameterInfo> parameters) {
		this.parameters = parameters;
	}

	private ParameterInfo parameter(int param) throws SQLException {
		// With two parameters, indexes 1 and 2 are valid and map to list positions 0 and 1; 0 or 3
		// throws.
		if (param < 1 || param > parameters.size()) {
			throw SqlErrors.create("Parameter index out of range: " + param);
		}
		return parameters.get(param - 1);
	}

	public int getParameterCount() { return parameters.size(); }
	public int getParameterMode(int param) throws SQLException { return parameter(param).mode; }
	public int getParameterType(int param) throws SQLException { return parameter(param).sqlType; }
	public String getParameterTypeName(int param) throws SQLException { return ColumnInfo.typeName(parameter(param).sqlType); }
	public String getParameterClassName(int param) throws SQLException { return ColumnInfo.className(parameter(param).sqlType); }
	/**
	 * The lookup only validates the index; every valid parameter reports parameterNullable.
	 */
	public int isNullable(int param) throws SQLException { parameter(param); return parameterNullable; }
	/**
	 * These fixed answers skip the index check, so any index is accepted.
	 */
	public boolean isSigned(int param) { return false; }
	public int getPrecision(int param) { return 0; }
	public int getScale(int param) { return 0; }
	public <T> T unwrap(Class<T> iface) { return iface.cast(this); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
