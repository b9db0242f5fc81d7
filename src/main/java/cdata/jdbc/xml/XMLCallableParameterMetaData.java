/*
 * Exposes stored-procedure parameter metadata through the standard ParameterMetaData interface,
 * with all behaviour taken from the base class.
 */
package cdata.jdbc.xml;

import VelteRen.CallableParameterMetaDataBase;
import VelteRen.ProcedureParameters;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class XMLCallableParameterMetaData extends CallableParameterMetaDataBase implements ParameterMetaData
{
	public XMLCallableParameterMetaData(ProcedureParameters list) throws SQLException
	{
		super(list);
	}
}
