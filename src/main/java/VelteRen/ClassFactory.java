/*
 * The factory through which the driver creates each JDBC object: statements, result sets and three
 * kinds of metadata. Each method receives the owning connection or the parsed description that
 * object needs, so an implementation can return its own subclasses.
 */
package VelteRen;

import java.sql.*;
import java.util.List;

public interface ClassFactory {
	Statement createStatement(ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;

	PreparedStatement createPreparedStatement(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int keyOption) throws SQLException;

	ResultSet createResultSet(ResultData data, ConnectionBase connection) throws SQLException;

	/**
	 * A second result-set creator, taking the same data and connection, for results of stored
	 * procedures.
	 */
	ResultSet createSPResultSet(ResultData data, ConnectionBase connection) throws SQLException;

	CallableStatement createCallableStatement(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;

	DatabaseMetaData createDatabaseMetaData(ConnectionBase connection) throws SQLException;

	ResultSetMetaData createResultSetMetaData(ConnectionBase connection, ColumnInfo[] columns, ResultSetInfo info) throws SQLException;

	ParameterMetaData createPreparedParameterMetaData(List<ParameterInfo> parameters, PreparedStatementInfo statementInfo) throws SQLException;

	ParameterMetaData createCallableParameterMetaData(ProcedureParameters parameters) throws SQLException;
}
