package VelteRen;

public interface StatementWrapper {
	// The parsed statement, or null while none has been parsed.
	SqlStatement getStatement();
}
