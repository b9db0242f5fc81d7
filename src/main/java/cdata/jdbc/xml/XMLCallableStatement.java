/*
 * Creates a callable statement by passing the SQL, the owning connection and the result-set
 * options unchanged to the base class.
 */
package cdata.jdbc.xml;

import VelteRen.CallableStatementBase;
import VelteRen.ConnectionBase;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class XMLCallableStatement extends CallableStatementBase implements CallableStatement
{
    public XMLCallableStatement(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
