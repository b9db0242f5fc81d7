/*
 * Central factory that the base connection code calls to build every JDBC object. Each method
 * returns the matching driver-specific class and passes its arguments through unchanged, so
 * choosing a different concrete class means changing only this mapping.
 */
package cdata.jdbc.xml;

import VelteRen.ClassFactory;
import VelteRen.ColumnInfo;
import VelteRen.ConnectionBase;
import VelteRen.ParameterInfo;
import VelteRen.PreparedStatementInfo;
import VelteRen.ProcedureParameters;
import VelteRen.ResultData;
import VelteRen.ResultSetInfo;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class XMLJDBCClassFactory implements ClassFactory
{
    /**
     * Returns a plain statement with the requested result-set type, concurrency and holdability,
     * without any SQL.
     */
    @Override
    public Statement createStatement(ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return new XMLStatement( connection, resultSetType, resultSetConcurrency, resultSetHoldability );
    }

    /**
     * keyOption is passed unchanged to the prepared statement together with the SQL and result-set
     * options.
     */
    @Override
    public PreparedStatement createPreparedStatement(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int keyOption) throws SQLException
    {
        return new XMLPreparedStatement( sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability, keyOption );
    }

    @Override
    public ResultSet createResultSet(ResultData data, ConnectionBase connection) throws SQLException
    {
        return new XMLResultSet( data, connection );
    }

    /**
     * Kept apart from createResultSet so that result data from stored procedures is wrapped in the
     * procedure-specific result-set class.
     */
    @Override
    public ResultSet createSPResultSet(ResultData data, ConnectionBase connection) throws SQLException
    {
        return new XMLSPResultSet( data, connection );
    }

    @Override
    public CallableStatement createCallableStatement(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return new XMLCallableStatement( sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability );
    }

    @Override
    public DatabaseMetaData createDatabaseMetaData(ConnectionBase connection) throws SQLException
    {
        return new XMLDatabaseMetaData( connection );
    }

    /**
     * The column array and result-set info are passed unchanged, so the metadata describes exactly
     * the columns given here.
     */
    @Override
    public ResultSetMetaData createResultSetMetaData(ConnectionBase connection, ColumnInfo[] columns, ResultSetInfo info ) throws SQLException
    {
        return new XMLResultSetMetaData( connection, columns, info );
    }

    /**
     * Parameter metadata for prepared statements is built from the parameter list and statement
     * info. Callable statements use the separate method below.
     */
    @Override
    public ParameterMetaData createPreparedParameterMetaData(List<ParameterInfo> parameters, PreparedStatementInfo statementInfo) throws SQLException
    {
        return new XMLPreparedParameterMetaData( parameters, statementInfo );
    }

    /**
     * Wraps stored-procedure parameter lists in the callable parameter metadata class.
     */
    @Override
    public ParameterMetaData createCallableParameterMetaData(ProcedureParameters parameters) throws SQLException {
        return new XMLCallableParameterMetaData(parameters);
    }
}
