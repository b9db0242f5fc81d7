/*
 * Runs one SQL text as a prepared statement on top of StatementBase. The text is parsed once, in
 * the constructor, into the inherited statement field. Execute runs it, and the query and update
 * forms build on that result. Parameter metadata reports one VARCHAR input parameter for each
 * counted parameter.
 */
package VelteRen;

import static VelteRen.SqlErrors.unsupported;

import java.io.*;
import java.sql.*;
import java.util.*;

public class PreparedStatementBase extends StatementBase implements PreparedStatement {
	protected final String sql;

	public PreparedStatementBase(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int keyOption) throws SQLException {
		super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
		this.sql = sql;
		// Null or all-whitespace SQL leaves statement null, so nothing is parsed and the metadata
		// below lists no parameters.
		this.statement = sql == null || sql.trim().isEmpty() ? null : new SqlStatement(sql);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		List<ParameterInfo> list = new ArrayList<>();
		// With parameterCount 2 this yields Parameter1 and Parameter2, both Types.VARCHAR and in
		// input mode.
		for (int i = 1; statement != null && i <= statement.parameterCount; i++) {
			list.add(new ParameterInfo("Parameter" + i, Types.VARCHAR, ParameterMetaData.parameterModeIn));
		}
		return connection.factory.createPreparedParameterMetaData(list, new PreparedStatementInfo());
	}

	public boolean execute() throws SQLException { return run(statement); }
	public ResultSet executeQuery() throws SQLException { return query(execute()); }
	/**
	 * Returns the updateCount left by run.
	 */
	public int executeUpdate() throws SQLException { execute(); return updateCount; }
	public ResultSetMetaData getMetaData() { return null; }
	public void addBatch() throws SQLException { throw unsupported(); }
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw unsupported(); }
}
