/*
 * Reads a schema definition of any class through reflection, calling its public getTables,
 * getXPath and getKeys by name.
 */
package VelteRen;

import java.util.Arrays;

public class ObjectSchemaSource implements SchemaSource {
	private final Object definition;

	public ObjectSchemaSource(Object definition) {
		this.definition = definition;
	}

	private Object call(String method, Object... args) {
		try {
			Class<?>[] types = new Class<?>[args.length];
			// Every argument is typed as String, so only a public method whose parameters are all
			// String matches.
			Arrays.fill(types, String.class);
			return definition.getClass().getMethod(method, types).invoke(definition, args);
		} catch (Exception e) {
			throw new IllegalStateException("The schema definition has no usable " + method + ": " + ErrorFormatter.format(e), e);
		}
	}

	@Override
	public String[] getTables() {
		// The cast runs outside call's try block, so a wrong return type surfaces as
		// ClassCastException, not IllegalStateException.
		return (String[])call("getTables");
	}

	@Override
	public String getXPath(String table) {
		return (String)call("getXPath", table);
	}

	@Override
	public String[] getKeys(String table) {
		return (String[])call("getKeys", table);
	}
}
