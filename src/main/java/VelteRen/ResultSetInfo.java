/*
 * Immutable holder for the table, catalog and schema names of one result.
 */
package VelteRen;

public class ResultSetInfo {
	public final String table;
	public final String catalog;
	public final String schema;

	public ResultSetInfo(String table, String catalog, String schema) {
		this.table = table;
		this.catalog = catalog;
		this.schema = schema;
	}
}
