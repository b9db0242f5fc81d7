/*
 * Runs the driver from a command line. parse splits the arguments into known flags and plain
 * arguments. execute treats the first plain argument as a connection string and each later one as
 * SQL. Each statement runs on its own Statement: a result set is written row by row through the
 * writer, an update count goes out as a status, and a failing statement reports its error without
 * stopping the rest.
 */
package VelteRen;

import java.sql.*;
import java.util.Arrays;

public final class CommandLine {
	public static final String NODE_ID = "nodeid";
	public static final String BUILD_INFO = "buildinfo";
	public static final String VERSION = "version";
	public static final String STDIN = "stdin";

	public static ParsedArguments parse(String[] args) {
		ParsedArguments parsed = new ParsedArguments();
		for (String arg : args == null ? new String[0] : args) {
			// One or two leading dashes are stripped and the rest lowercased, so "--Version" and
			// "-version" both become "version".
			String name = arg.replaceFirst("^--?", "").toLowerCase();
			// An argument is a flag only when it begins with a dash and names a known flag;
			// "-other" or a bare "version" stays a plain argument.
			if (arg.startsWith("-") && Arrays.asList(NODE_ID, BUILD_INFO, VERSION, STDIN).contains(name)) {
				parsed.flags.add(name);
			} else {
				parsed.arguments.add(arg);
			}
		}
		return parsed;
	}

	public static void execute(ResultWriter writer, ParsedArguments arguments, String productName) throws SQLException {
		if (arguments.arguments.isEmpty()) {
			writer.onText(productName + ": java -jar xml-jdbc.jar [-version|-buildinfo|-nodeid|-stdin] \"URI=<file>\" \"<SQL>\"...");
			return;
		}
		try (Connection connection = connect(arguments.arguments.get(0))) {
			// subList from 1 skips the connection string; with one argument the loop runs zero
			// times, but the connection is still opened and closed.
			for (String sql : arguments.arguments.subList(1, arguments.arguments.size())) {
				try (Statement statement = connection.createStatement()) {
					if (statement.execute(sql)) {
						write(writer, statement.getResultSet().unwrap(ResultSetBase.class).data);
					} else {
						writer.onStatus(statement.getUpdateCount(), statement.getUpdateCount() + " row(s) affected.");
					}
				} catch (SQLException e) {
					writer.onError(e.getMessage(), e.getErrorCode(), e.getSQLState());
				}
			}
		}
	}

	static Connection connect(String connectionString) throws SQLException {
		String text = connectionString.trim();
		// The prefix is added only when it is missing, compared case-insensitively, so "URI=a.xml"
		// becomes "jdbc:xml:URI=a.xml".
		return DriverManager.getConnection(text.regionMatches(true, 0, "jdbc:xml:", 0, 9) ? text : "jdbc:xml:" + text);
	}

	static void write(ResultWriter writer, ResultData data) {
		String[] names = new String[data.columns.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.columns[i].name;
		}
		writer.onNames(names);
		for (int row = 0; row < data.rows.size(); row++) {
			String[] values = new String[names.length];
			for (int i = 0; i < values.length; i++) {
				// String.valueOf turns a null cell into the text "null".
				values[i] = String.valueOf(data.rows.get(row)[i]);
			}
			// Rows are numbered from 1, with their cells joined by tabs.
			writer.onRecord(0, null, String.valueOf(row + 1), String.join("\t", values));
		}
	}
}
