/*
 * A connection URL with its properties, plus a parser for Name=Value;Name=Value text.
 */
package VelteRen;

import java.util.Properties;
import java.util.regex.*;

public class ConnectionConfig {
	private static final Pattern PAIR = Pattern.compile("\\s*([^=;]+?)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^;]*?)\\s*(;|$)");
	public final String url;
	public final Properties properties;

	public ConnectionConfig(String url, Properties properties) {
		this.url = url;
		this.properties = properties;
	}

	// Reads Name=Value;Name=Value; where a value may be quoted with " or '.
	public static Properties parse(String text) {
		Properties properties = new Properties();
		Matcher m = PAIR.matcher(text);
		while (m.find()) {
			// Quotes are removed only when the same mark opens and closes the value, so 'a;b'
			// gives a;b; a later duplicate name overwrites an earlier one.
			properties.setProperty(m.group(1), m.group(2).replaceAll("^([\"'])(.*)\\1$", "$2"));
		}
		return properties;
	}
}
