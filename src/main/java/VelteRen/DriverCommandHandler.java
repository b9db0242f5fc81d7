/*
 * Writes every ResultWriter callback to standard output as a single line, usually printing one
 * text argument and dropping the return codes.
 */
package VelteRen;


public class DriverCommandHandler implements ResultWriter {
	public void onStatus(int ret_code, String message) { System.out.println(message); }
	/**
	 * Only the message is printed, after an Error prefix; the code and SQL state are dropped.
	 */
	public void onError(String msg, int ret_code, String sql_state) { System.out.println("Error: " + msg); }
	public void onFile(String name, String groupId, boolean isFile, long size, String contentType, boolean isDeleted) { System.out.println(name); }
	/**
	 * Prints the SQL state, not a message text.
	 */
	public void onWarning(int ret_code, String sql_state) { System.out.println("Warning: " + sql_state); }
	public void onNotice(int ret_code, String sql_state, String msg) { System.out.println(msg); }
	public void onRecord(int ret_code, String sql_state, String id, String data) { System.out.println(data); }
	public void onField(int ret_code, String sql_state, String name) { System.out.println(name); }
	/**
	 * Column names are joined by tabs, so id and name print as id, a tab, then name.
	 */
	public void onNames(String[] names) { System.out.println(String.join("\t", names)); }
	public void onTable(String tableName, String ambiguousTableName, String catalog, String[] schema, boolean isView) { System.out.println(tableName); }
	/**
	 * Only the column name is shown; the bytes and eof flags go unused, as they do in onChunk.
	 */
	public void onBlob(byte[] value, String fullColumName, String sql_state, String id, String tableName, String columnName, boolean[] eofs) { System.out.println(fullColumName); }
	public void onText(String data) { System.out.println(data); }
	public void onItem(int index, String caption, String text) { System.out.println(caption + "\t" + text); }
	public void onChunk(int level, String column, String catalog, long length, int depth, byte[] data, boolean[] eofs) { System.out.println(column); }
}
