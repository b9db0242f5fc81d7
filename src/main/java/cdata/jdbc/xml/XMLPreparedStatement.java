// A prepared statement, with all behaviour taken from the base class.
package cdata.jdbc.xml;

import VelteRen.ConnectionBase;
import VelteRen.PreparedStatementBase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class XMLPreparedStatement extends PreparedStatementBase implements PreparedStatement
{
    /**
     * The constructor adds nothing: all six arguments go unchanged and in order to
     * PreparedStatementBase, so any SQLException here comes from that base.
     */
    public XMLPreparedStatement(String sql, ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int keyOption) throws SQLException
    {
        super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability, keyOption);
    }
}
