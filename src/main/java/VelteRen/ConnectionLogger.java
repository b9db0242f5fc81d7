package VelteRen;

import java.io.*;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectionLogger {
	private final String file;
	private final int verbosity;

	public ConnectionLogger(String file, int verbosity) {
		this.file = file;
		this.verbosity = verbosity;
	}

	// Without arguments the pattern is written as it is, so that quotes in SQL survive.
	public synchronized void log(int level, String category, String pattern, Object[] args) {
		if (level > verbosity) {
			return;
		}
		String text = args == null ? pattern : MessageFormat.format(pattern, args);
		try (FileWriter out = new FileWriter(file, true)) {
			out.write(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + category + "\t" + level + "\t" + text + System.lineSeparator());
		} catch (IOException e) {
			// A log that cannot be written must not break the query.
		}
	}

	public void logException(int level, String category, Exception e) {
		log(level, category, e.toString(), null);
	}
}
