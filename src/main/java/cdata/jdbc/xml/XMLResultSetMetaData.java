// Describes a result set's columns, with all behaviour taken from the base class.
package cdata.jdbc.xml;

import VelteRen.ColumnInfo;
import VelteRen.ConnectionBase;
import VelteRen.ResultSetInfo;
import VelteRen.ResultSetMetaDataBase;

import java.sql.ResultSetMetaData;

public class XMLResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData
{
    public XMLResultSetMetaData(ConnectionBase connection, ColumnInfo[] columns, ResultSetInfo info)
    {
        super(connection, columns, info);
    }
}
