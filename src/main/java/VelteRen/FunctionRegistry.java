/*
 * Keeps user functions in one static map guarded by the class lock. Register rejects nameless
 * functions and replaces any entry with the same name ignoring case, so SUM and sum share one
 * slot.
 */
package VelteRen;

import java.util.*;

public final class FunctionRegistry {
	private static final Map<String, UserFunction> functions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public static synchronized void register(UserFunction function) {
		if (function == null || TextUtil.isNullOrEmpty(function.getName())) {
			throw new IllegalArgumentException("A user function must have a name.");
		}
		functions.put(function.getName(), function);
	}

	public static synchronized UserFunction get(String name) {
		return functions.get(name);
	}
}
