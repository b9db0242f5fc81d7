/*
 * Adapts an ISchemaDefinition to SchemaSource by passing each table, XPath and key lookup straight
 * to the wrapped definition, with no checks or caching.
 */
package VelteRen;

import cdata.jdbc.xml.ISchemaDefinition;

public class DefinitionSchemaSource implements SchemaSource {
	private final ISchemaDefinition definition;

	public DefinitionSchemaSource(ISchemaDefinition definition) {
		this.definition = definition;
	}

	@Override
	public String[] getTables() {
		return definition.getTables();
	}

	@Override
	public String getXPath(String table) {
		return definition.getXPath(table);
	}

	@Override
	public String[] getKeys(String table) {
		return definition.getKeys(table);
	}
}
