/*
 * Holds command-line flags, tested by has, and the other arguments in the order added.
 */
package VelteRen;

import java.util.*;

public class ParsedArguments {
	final Set<String> flags = new HashSet<>();
	public final List<String> arguments = new ArrayList<>();

	public boolean has(String flag) {
		return flags.contains(flag);
	}
}
