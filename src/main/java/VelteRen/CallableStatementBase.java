/*
 * Callable statements built on prepared statements, adding a case-insensitive map of values set by
 * parameter name. Every name-based setter stores into that map through one helper, the three
 * length-taking stream setters throw, and the out-parameter registrations do nothing. Parameter
 * metadata comes from loading the statement's built-in script into a new script runner and reading
 * the parameters it declares. clearParameters empties both the inherited values and the named map.
 */
package VelteRen;

import static VelteRen.SqlErrors.unsupported;

import java.io.*;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.*;

// Values set by name go to the script's inputs of that name.
public class CallableStatementBase extends PreparedStatementBase implements CallableStatement {
	public CallableStatementBase(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability, Statement.NO_GENERATED_KEYS);
		// Case-insensitive ordering makes setString("Name", …) and setString("NAME", …) write the
		// same entry, and the later call wins.
		this.namedParameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * A repeated name replaces the value stored earlier under it.
	 */
	private void set(String parameterName, Object value) {
		namedParameters.put(parameterName, value);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		// A statement that was never parsed, or one with no built-in script, leaves script null
		// and falls into the error below.
		String script = statement == null ? null : statement.builtInScript();
		if (script == null) {
			// The message names the raw SQL when nothing was parsed, otherwise the statement's
			// target.
			throw SqlErrors.create("Procedure not found: " + (statement == null ? sql : statement.target));
		}
		// Each call builds and loads its own runner, so nothing is cached between calls.
		ScriptRunner runner = new ScriptRunner(connection.core);
		runner.load(script);
		return connection.factory.createCallableParameterMetaData(runner.parameters);
	}

	@Override
	public void clearParameters() throws SQLException {
		// The inherited values are cleared first, then the named map, so neither kind carries over
		// to the next execution.
		super.clearParameters();
		namedParameters.clear();
	}

	/**
	 * All six registrations accept and ignore their arguments, so registering an out parameter
	 * never fails and never changes state.
	 */
	public void registerOutParameter(String parameterName, int sqlType) { }
	public void registerOutParameter(String parameterName, int sqlType, String typeName) { }
	public void registerOutParameter(String parameterName, int sqlType, int scale) { }
	public void registerOutParameter(int parameterIndex, int sqlType) { }
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) { }
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) { }
	/**
	 * The length-taking stream setters by name (ASCII, binary and character) reject the call with
	 * the unsupported error.
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setBigDecimal(String parameterName, BigDecimal x) { set(parameterName, x); }
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setBoolean(String parameterName, boolean x) { set(parameterName, x); }
	public void setByte(String parameterName, byte x) { set(parameterName, x); }
	public void setBytes(String parameterName, byte[] x) { set(parameterName, x); }
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException { throw unsupported(); }
	public void setDate(String parameterName, Date x) { set(parameterName, x); }
	public void setDouble(String parameterName, double x) { set(parameterName, x); }
	public void setFloat(String parameterName, float x) { set(parameterName, x); }
	public void setInt(String parameterName, int x) { set(parameterName, x); }
	public void setLong(String parameterName, long x) { set(parameterName, x); }
	public void setNString(String parameterName, String x) { set(parameterName, x); }
	/**
	 * The SQL type is dropped, and a null is stored under the name like any other value.
	 */
	public void setNull(String parameterName, int sqlType) { set(parameterName, null); }
	public void setObject(String parameterName, Object x) { set(parameterName, x); }
	/**
	 * The target type is ignored, so this acts exactly like the two-argument setObject.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType) { set(parameterName, x); }
	public void setShort(String parameterName, short x) { set(parameterName, x); }
	public void setString(String parameterName, String x) { set(parameterName, x); }
	public void setTime(String parameterName, Time x) { set(parameterName, x); }
	public void setTimestamp(String parameterName, Timestamp x) { set(parameterName, x); }
	public void setURL(String parameterName, URL x) { set(parameterName, x); }
}
