package VelteRen;

/**
 * Lists table names and, for each table name, gives an XPath and its keys.
 */
public interface SchemaSource {
	String[] getTables();

	String getXPath(String table);

	String[] getKeys(String table);
}
