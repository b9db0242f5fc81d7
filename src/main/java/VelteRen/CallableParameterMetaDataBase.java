package VelteRen;

import java.sql.SQLException;

// The parameters of a procedure: its script's inputs, then its outputs.
public class CallableParameterMetaDataBase extends ParameterMetaDataBase {
	public CallableParameterMetaDataBase(ProcedureParameters parameters) throws SQLException {
		super(parameters);
	}
}
