/*
 * Gives access to the parsed SqlStatement that an implementing object holds.
 */
package VelteRen;

public interface StatementWrapper {
	SqlStatement getStatement();
}
