/*
 * Tables defined by the caller: each has an XPath of its repeating element and its key columns.
 * XMLConnection.setSchemaDefinition hands one to the core.
 */
package cdata.jdbc.xml;

public interface ISchemaDefinition {
   String[] getTables();

   String getXPath(String table);

   String[] getKeys(String table);
}
