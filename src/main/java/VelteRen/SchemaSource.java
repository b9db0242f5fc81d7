package VelteRen;

// Tables that a caller defines in place of the ones detected in the document.
public interface SchemaSource {
	String[] getTables();

	String getXPath(String table);

	String[] getKeys(String table);
}
