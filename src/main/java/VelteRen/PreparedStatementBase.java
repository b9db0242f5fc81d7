package VelteRen;

import static VelteRen.SqlErrors.unsupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.*;

public class PreparedStatementBase extends StatementBase implements PreparedStatement {
	protected final String sql;

	public PreparedStatementBase(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int keyOption) throws SQLException {
		super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
		this.sql = sql;
		this.statement = sql == null || sql.trim().isEmpty() ? null : new SqlStatement(sql);
		this.parameters = new Object[statement == null ? 0 : statement.parameterCount];
	}

	protected void set(int parameterIndex, Object value) throws SQLException {
		if (parameterIndex < 1 || parameterIndex > parameters.length) {
			throw SqlErrors.create("Parameter index out of range: " + parameterIndex);
		}
		parameters[parameterIndex - 1] = value;
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		if (!execute()) {
			throw SqlErrors.create("The statement did not return a result set.");
		}
		return resultSet;
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		List<ParameterInfo> list = new ArrayList<>();
		for (int i = 1; i <= parameters.length; i++) {
			list.add(new ParameterInfo("Parameter" + i, Types.VARCHAR, ParameterMetaData.parameterModeIn));
		}
		return connection.factory.createPreparedParameterMetaData(list, new PreparedStatementInfo(sql));
	}

	public boolean execute() throws SQLException { return run(statement); }
	public int executeUpdate() throws SQLException { execute(); return updateCount; }
	public void clearParameters() { Arrays.fill(parameters, null); }
	public ResultSetMetaData getMetaData() { return null; }
	public void addBatch() throws SQLException { throw unsupported(); }
	public void setArray(int parameterIndex, Array x) throws SQLException { throw unsupported(); }
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException { set(parameterIndex, x); }
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setBlob(int parameterIndex, Blob x) throws SQLException { throw unsupported(); }
	public void setBlob(int parameterIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setBoolean(int parameterIndex, boolean x) throws SQLException { set(parameterIndex, x); }
	public void setByte(int parameterIndex, byte x) throws SQLException { set(parameterIndex, x); }
	public void setBytes(int parameterIndex, byte[] x) throws SQLException { set(parameterIndex, x); }
	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException { throw unsupported(); }
	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException { throw unsupported(); }
	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void setClob(int parameterIndex, Clob x) throws SQLException { throw unsupported(); }
	public void setClob(int parameterIndex, Reader x) throws SQLException { throw unsupported(); }
	public void setClob(int parameterIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void setDate(int parameterIndex, Date x) throws SQLException { set(parameterIndex, x); }
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { set(parameterIndex, x); }
	public void setDouble(int parameterIndex, double x) throws SQLException { set(parameterIndex, x); }
	public void setFloat(int parameterIndex, float x) throws SQLException { set(parameterIndex, x); }
	public void setInt(int parameterIndex, int x) throws SQLException { set(parameterIndex, x); }
	public void setLong(int parameterIndex, long x) throws SQLException { set(parameterIndex, x); }
	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException { throw unsupported(); }
	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void setNClob(int parameterIndex, NClob x) throws SQLException { throw unsupported(); }
	public void setNClob(int parameterIndex, Reader x) throws SQLException { throw unsupported(); }
	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void setNString(int parameterIndex, String x) throws SQLException { set(parameterIndex, x); }
	public void setNull(int parameterIndex, int sqlType) throws SQLException { set(parameterIndex, null); }
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { set(parameterIndex, null); }
	public void setObject(int parameterIndex, Object x) throws SQLException { set(parameterIndex, x); }
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException { set(parameterIndex, x); }
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { set(parameterIndex, x); }
	public void setRef(int parameterIndex, Ref x) throws SQLException { throw unsupported(); }
	public void setRowId(int parameterIndex, RowId x) throws SQLException { throw unsupported(); }
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException { throw unsupported(); }
	public void setShort(int parameterIndex, short x) throws SQLException { set(parameterIndex, x); }
	public void setString(int parameterIndex, String x) throws SQLException { set(parameterIndex, x); }
	public void setTime(int parameterIndex, Time x) throws SQLException { set(parameterIndex, x); }
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { set(parameterIndex, x); }
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException { set(parameterIndex, x); }
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { set(parameterIndex, x); }
	public void setURL(int parameterIndex, URL x) throws SQLException { set(parameterIndex, x); }
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
}
