// Describes a prepared statement's ? parameters, with all behaviour taken from the base class.
package cdata.jdbc.xml;

import VelteRen.ParameterInfo;
import VelteRen.ParameterMetaDataBase;
import VelteRen.PreparedStatementInfo;

import java.sql.ParameterMetaData;
import java.util.List;

public class XMLPreparedParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData
{
    public XMLPreparedParameterMetaData(List<ParameterInfo> parameters, PreparedStatementInfo statementInfo)
    {
        super(parameters);
    }
}
