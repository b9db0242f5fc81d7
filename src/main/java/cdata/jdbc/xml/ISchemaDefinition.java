/*
 * Supplies table names, with each table's XPath and key columns.
 */
package cdata.jdbc.xml;

public interface ISchemaDefinition {
   String[] getTables();

   String getXPath(String table);

   String[] getKeys(String table);
}
