/*
 * Parameter metadata for a callable statement, built from a procedure script's parameters.
 */
package VelteRen;

import java.sql.SQLException;

public class CallableParameterMetaDataBase extends ParameterMetaDataBase {
	public CallableParameterMetaDataBase(ProcedureParameters parameters) throws SQLException {
		super(parameters);
	}
}
