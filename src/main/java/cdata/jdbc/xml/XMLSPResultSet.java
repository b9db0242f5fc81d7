// A procedure's result set, with all behaviour taken from the base class.
package cdata.jdbc.xml;

import VelteRen.ConnectionBase;
import VelteRen.ResultData;
import VelteRen.ResultSetBase;

import java.sql.ResultSet;

public class XMLSPResultSet extends ResultSetBase implements ResultSet
{
    public XMLSPResultSet(ResultData data, ConnectionBase connection)
    {
        super(data, connection);
    }
}
