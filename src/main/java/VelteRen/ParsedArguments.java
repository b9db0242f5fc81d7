package VelteRen;

import java.util.*;

public class ParsedArguments {
	final Set<String> flags = new HashSet<>();
	// The arguments that are not flags, in order.
	public final List<String> arguments = new ArrayList<>();

	public boolean has(String flag) {
		return flags.contains(flag);
	}
}
