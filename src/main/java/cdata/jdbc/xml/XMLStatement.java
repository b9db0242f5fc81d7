// A plain statement, with all behaviour taken from the base class.
package cdata.jdbc.xml;

import VelteRen.ConnectionBase;
import VelteRen.StatementBase;

import java.sql.Statement;

public class XMLStatement extends StatementBase implements Statement
{
    public XMLStatement(ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
