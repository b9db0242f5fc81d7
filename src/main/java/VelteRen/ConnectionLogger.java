package VelteRen;

import java.io.*;
import java.sql.Timestamp;
import java.text.MessageFormat;

public class ConnectionLogger {
	private final String file;
	private final int verbosity;

	public ConnectionLogger(String file, int verbosity) {
		this.file = file;
		this.verbosity = verbosity;
	}

	// Without arguments the pattern is written as it is, so that quotes in SQL survive.
	public synchronized void log(int level, String category, String pattern, Object[] args) {
		try (FileWriter out = new FileWriter(file, true)) {
			if (level <= verbosity) {
				out.write(new Timestamp(System.currentTimeMillis()) + "\t" + category + "\t" + level + "\t" + (args == null ? pattern : MessageFormat.format(pattern, args)) + "\n");
			}
		} catch (IOException e) {
			// A log that cannot be written must not break the query.
		}
	}

	public void logException(int level, String category, Exception e) {
		log(level, category, e.toString(), null);
	}
}
