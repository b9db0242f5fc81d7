// A query's result set, with all behaviour taken from the base class.
package cdata.jdbc.xml;

import VelteRen.ConnectionBase;
import VelteRen.ResultData;
import VelteRen.ResultSetBase;

import java.sql.ResultSet;

public class XMLResultSet extends ResultSetBase implements ResultSet
{
    public XMLResultSet(ResultData data, ConnectionBase connection)
    {
        super(data, connection);
    }
}
