package VelteRen;

import java.util.Properties;

public class ConnectionConfig {
	public final String url;
	public final Properties properties;

	public ConnectionConfig(String url, Properties properties) {
		this.url = url;
		this.properties = properties;
	}

	// Reads Name=Value;Name=Value; where a value may be quoted with " or '.
	public static Properties parse(String text) {
		Properties properties = new Properties();
		int i = 0;
		while (i < text.length()) {
			int eq = text.indexOf('=', i);
			if (eq < 0) {
				break;
			}
			String name = text.substring(i, eq).trim();
			int start = eq + 1;
			while (start < text.length() && text.charAt(start) == ' ') {
				start++;
			}
			String value;
			if (start < text.length() && (text.charAt(start) == '"' || text.charAt(start) == '\'')) {
				int close = text.indexOf(text.charAt(start), start + 1);
				if (close < 0) {
					close = text.length();
				}
				value = text.substring(start + 1, close);
				i = text.indexOf(';', close);
			} else {
				i = text.indexOf(';', start);
				value = text.substring(start, i < 0 ? text.length() : i).trim();
			}
			i = i < 0 ? text.length() : i + 1;
			if (!name.isEmpty()) {
				properties.setProperty(name, value);
			}
		}
		return properties;
	}
}
