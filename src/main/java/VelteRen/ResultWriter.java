/*
 * Declares the callback set through which results are delivered one event at a time, covering
 * statuses, errors, warnings and notices with their return codes and SQL states, plus records,
 * fields, name lists, table and file descriptions, binary and text data, numbered items and
 * chunks. No implementation appears here.
 */
package VelteRen;

public interface ResultWriter
{
   void onStatus(int ret_code, String message);

   void onError(String msg, int ret_code, String sql_state);

   void onFile(String name, String groupId, boolean isFile, long size, String contentType, boolean isDeleted);

   void onWarning(int ret_code, String sql_state);

   void onNotice(int ret_code, String sql_state, String msg);

   void onRecord(int ret_code, String sql_state, String id, String data);

   void onField(int ret_code, String sql_state, String name);

   void onNames(String[] names);

   void onTable(String tableName, String ambiguousTableName, String catalog, String[] schema, boolean isView);

   void onBlob(byte[] value, String fullColumnName, String sql_state, String id, String tableName, String columnName, boolean[] eofs);

   void onText(String data);

   void onItem(int index, String caption, String text);

   void onChunk(int level, String column, String catalog, long length, int depth, byte[] data, boolean[] eofs);
}
