/*
 * Holds one connection's state and answers both SQL and the named operations that scripts call.
 * Properties from the config sit in a case-insensitive map. The XML document and the
 * table-to-XPath map are loaded lazily and cached under the object's lock until a disconnect or
 * cache-clear operation drops them, and a new schema source resets the table map. execute turns a
 * parsed statement into script inputs, runs the built-in or the generic data script, then filters
 * and limits the rows. operation serves the scripts' calls for rows, system tables, columns,
 * indexes, schema files, file lists, OAuth and licensing.
 */
package VelteRen;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.*;

import org.w3c.dom.Document;

public class ConnectionCore {
	/**
	 * Keys are case-insensitive, so "uri" and "URI" read the same property; values may be any
	 * object and are read back through toString.
	 */
	private final Map<String, Object> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	// Runs the Kerberos action; null for a script run alone.
	private final Object owner;
	private final ConnectionLogger logger;
	/**
	 * Row cap used by execute; the constructor leaves it at 0, and 0 or less means no cap of its
	 * own.
	 */
	public int trialRowsLimit;
	private SchemaSource schemaSource;
	private Document document;
	private Map<String, String> tables;

	public ConnectionCore(ConnectionConfig config, Object owner) {
		for (String name : config.properties.stringPropertyNames()) {
			properties.put(name, config.properties.getProperty(name));
		}
		this.owner = owner;
		// The logger exists only when Logfile is set; a Verbosity that is missing or not an
		// integer falls back to 1.
		this.logger = getProperty("Logfile") == null ? null : new ConnectionLogger(getProperty("Logfile"), getPropertyOrDefault("Verbosity", 1));
	}

	public String getProperty(String name) {
		return properties.get(name) == null ? null : properties.get(name).toString();
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * A missing property makes trim throw NullPointerException and bad text makes parseInt throw;
	 * both are caught as RuntimeException and yield the default.
	 */
	public int getPropertyOrDefault(String name, int defaultValue) {
		try {
			return Integer.parseInt(getProperty(name).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public ConnectionLogger getLogger() {
		return logger;
	}

	public void log(String message, int level) {
		// Without a Logfile there is no logger, and the message is dropped.
		if (logger != null) {
			logger.log(level, LogCategories.DEFAULT, message, null);
		}
	}

	public synchronized void setSchemaSource(SchemaSource source) {
		schemaSource = source;
		// Clearing the table map makes the next tables() call rebuild it from the new source.
		tables = null;
	}

	public void testConnection() throws SQLException {
		// Goes through the same execute path as any query, so any failure surfaces as the
		// SQLException that execute throws.
		execute(new SqlStatement("SELECT * FROM sys_connect"), null, null, 0);
	}

	private synchronized Document document() throws SQLException {
		// The document at the URI property is read on first use and kept until an operation clears
		// it; the lock makes concurrent first callers load it once.
		document = document != null ? document : XmlTableReader.load(this, getProperty("URI"));
		return document;
	}

	// The schema source's tables, else the XPath property's, else those found in the document.
	private synchronized Map<String, String> tables() throws SQLException {
		if (tables == null && schemaSource != null) {
			tables = new LinkedHashMap<>();
			for (String table : schemaSource.getTables()) {
				tables.put(table, schemaSource.getXPath(table));
			}
		} else if (tables == null && getProperty("XPath") != null) {
			tables = new LinkedHashMap<>();
			// Paths are split on semicolons, and the whitespace around each one is dropped.
			for (String path : getProperty("XPath").trim().split("\\s*;\\s*")) {
				// The table name is the text after the last slash, e.g. "/root/items/item" gives
				// "item"; a later path ending in the same name is ignored by putIfAbsent.
				tables.putIfAbsent(path.substring(path.lastIndexOf('/') + 1), path);
			}
		} else if (tables == null) {
			// Detection needs the document, so this branch loads it if it is not loaded yet.
			tables = XmlTableReader.detect(document());
		}
		return tables;
	}

	/**
	 * Case-insensitive lookup that returns the name as the table map spells it, or null when none
	 * matches; it may trigger the first build of the map.
	 */
	private String tableName(String name) throws SQLException {
		for (String table : tables().keySet()) {
			if (table.equalsIgnoreCase(name)) {
				return table;
			}
		}
		return null;
	}

	private List<String> keys(String table) {
		String[] keys = schemaSource == null ? null : schemaSource.getKeys(table);
		// Keys come only from a schema source; without one, or when it returns none, the list is
		// empty.
		return keys == null ? Collections.<String>emptyList() : Arrays.asList(keys);
	}

	public ResultData execute(SqlStatement statement, Object[] params, Map<String, Object> named, int maxRows) throws SQLException {
		// A statement with its own script skips the table lookup, and an EXEC without one has no
		// table, so it fails below.
		String script = statement.builtInScript();
		String table = script != null || statement.kind == SqlStatement.EXEC ? null : tableName(statement.target);
		if (script == null && table == null) {
			throw SqlErrors.create((statement.kind == SqlStatement.EXEC ? "Procedure" : "Table") + " not found: " + statement.target);
		}
		ScriptRunner runner = new ScriptRunner(this);
		// Table statements run the generic SYS_DATA.RSD script, which is told the table through
		// the TableName input.
		runner.load(script != null ? script : SqlStatement.script("SYS_DATA.RSD"));
		Map<String, Object> inputs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		List<String> names = runner.inputNames;
		// Positional arguments bind to the script's inputs in declared order, and extras are
		// dropped, e.g. three arguments and two inputs fill only the first two.
		for (int i = 0; i < statement.args.size() && i < names.size(); i++) {
			inputs.put(names.get(i), statement.eval(statement.args.get(i), null, params));
		}
		// Named arguments from the SQL come next and overwrite positional ones of the same name;
		// the caller's named values then overwrite both.
		for (Map.Entry<String, SqlStatement.Node> arg : statement.namedArgs.entrySet()) {
			inputs.put(arg.getKey(), statement.eval(arg.getValue(), null, params));
		}
		if (named != null) {
			inputs.putAll(named);
		}
		// takeInputs is given the WHERE clause, the script's input names and the inputs map; what
		// it returns is the condition that select later applies to the rows.
		SqlStatement.Node condition = statement.takeInputs(statement.where, names, inputs, params);
		// Null values are removed, so a null never reaches the script as an input.
		inputs.values().removeIf(Objects::isNull);
		if (table != null) {
			// Set after the null removal and after the caller's values, so TableName always
			// carries the resolved table.
			inputs.put("TableName", table);
		}
		// The statement kind indexes the method list: kinds 0 to 4 run GET, POST, MERGE, DELETE
		// and GET again.
		ResultData data = runner.run(new String[]{"GET", "POST", "MERGE", "DELETE", "GET"}[statement.kind], inputs);
		data.info = new ResultSetInfo(table != null ? table : runner.title, "XML", "XML");
		// The limit is maxRows when it is positive and below any positive trial limit, otherwise
		// trialRowsLimit; e.g. maxRows 50 with trial 10 gives 10, and maxRows 5 with trial 10
		// gives 5.
		return statement.select(data, condition, params, maxRows > 0 && (trialRowsLimit <= 0 || maxRows < trialRowsLimit) ? maxRows : trialRowsLimit);
	}

	// The item's attribute, else the connection's property.
	private String attr(Map<String, Object> item, String name) {
		return item.get(name) != null ? item.get(name).toString() : getProperty(name);
	}

	private static Map<String, Object> item(Object... pairs) {
		Map<String, Object> item = new LinkedHashMap<>();
		// Arguments are read two at a time, key then value, and insertion order is kept.
		for (int i = 0; i < pairs.length; i += 2) {
			item.put((String)pairs[i], pairs[i + 1]);
		}
		return item;
	}

	private String requiredTable(Map<String, Object> item) throws SQLException {
		String name = attr(item, "TableName");
		String table = name == null ? null : tableName(name);
		// A missing name and an unknown name get different messages.
		if (table == null) {
			throw SqlErrors.create(name == null ? "TableName is required." : "Table not found: " + name);
		}
		return table;
	}

	private String xpath(Map<String, Object> item) throws SQLException {
		// Unlike attr, this reads only the item, so the connection's XPath property does not apply
		// here; only the first semicolon-separated path is used, else the table's path from the
		// table map.
		return item.get("XPath") != null ? item.get("XPath").toString().split(";")[0].trim() : tables().get(requiredTable(item));
	}

	// The item's own URI and XPath take the place of the connection's document and table.
	private List<Map<String, Object>> rows(Map<String, Object> item) throws SQLException {
		String uri = attr(item, "URI");
		// The cached document is reused when the item names no URI or the connection's own; any
		// other URI is loaded fresh on each call and is not cached.
		return XmlTableReader.rows(uri == null || uri.equals(getProperty("URI")) ? document() : XmlTableReader.load(this, uri), xpath(item));
	}

	// The columns of all rows, in first-seen order.
	private Set<String> columns(Map<String, Object> item) throws SQLException {
		Set<String> columns = new LinkedHashSet<>();
		for (Map<String, Object> row : rows(item)) {
			columns.addAll(row.keySet());
		}
		return columns;
	}

	public List<Map<String, Object>> operation(String op, Map<String, Object> item) throws SQLException {
		List<Map<String, Object>> result = new ArrayList<>();
		switch (op) {
			case "xmlproviderGet":
				// Returns the reader's list directly instead of the empty result list.
				return rows(item);
			case "xmlproviderTestConnection":
				// Loading the document is the test, and a failure to read it throws.
				document();
				break;
			case "xmlproviderDisconnect":
			case "coreClearMetadataCache":
				// Both caches are dropped under the lock, so the next access reloads the document
				// and the table map; the schema source stays.
				synchronized (this) {
					document = null;
					tables = null;
				}
				break;
			case "xmlproviderSysTables":
				for (String table : tables().keySet()) {
					result.add(item("Id", table, "SchemaName", "XML", "CatalogName", "XML", "TableType", "TABLE", "TableName", table));
				}
				break;
			case "xmlproviderSysTableColumns":
				// Every column is reported as a read-only string, and a column is a key only if
				// the schema source lists it.
				List<String> keys = keys(requiredTable(item));
				for (String column : columns(item)) {
					result.add(item("ColumnName", column, "IsKey", keys.contains(column), "SystemDataType", "string", "IsReadOnly", true, "Description", ""));
				}
				break;
			case "coreListIndexes":
				// Without TableName every known table is scanned; with one, only that table, which
				// must exist.
				for (String table : attr(item, "TableName") == null ? tables().keySet() : Collections.singleton(requiredTable(item))) {
					for (String key : keys(table)) {
						// Each key becomes its own unique primary index, named PK_<table>_<key>,
						// e.g. PK_item_id.
						result.add(item("IndexName", "PK_" + table + "_" + key, "ColumnName", key, "CatalogName", "XML", "SchemaName", "XML", "TableName", table, "IsUnique", true, "IsPrimary", true, "Type", "PRIMARY", "SortOrder", "A"));
					}
				}
				break;
			case "xmlproviderCreateSchema":
				result.add(createSchema(item));
				break;
			case "utiladoListFiles":
				return listFiles(item);
			case "utiladoCloudOAuth":
				result.add(oauth(item));
				break;
			case "coreInstallLicense":
				// Each license field comes from the item, falling back to the connection property
				// of the same name.
				Licensing.installLicense(attr(item, "ProductKey"), attr(item, "Name"), attr(item, "Email"), attr(item, "FileLocation"));
				break;
			default:
				throw SqlErrors.create("Unknown operation: " + op);
		}
		return result;
	}

	private static String escape(String text) {
		// Escapes the characters that would end or break a double-quoted XML attribute value.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	// A script that reads the table by itself, so that it also runs without a connection.
	private Map<String, Object> createSchema(Map<String, Object> item) throws SQLException {
		String uri = attr(item, "URI");
		String script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\n  <api:info title=\"" + escape(attr(item, "TableName")) + "\">\n";
		// One attr element for each column found in the data.
		for (String column : columns(item)) {
			script += "    <attr name=\"" + escape(column) + "\" />\n";
		}
		// An http, https or file URI is kept as written; any other is turned into an absolute file
		// path, so the script does not depend on the working directory.
		script += "  </api:info>\n  <api:set attr=\"URI\" value=\"" + escape(uri.matches("(?i)(https?|file):.*") ? uri : new File(uri).getAbsolutePath()) + "\" />\n  <api:set attr=\"XPath\" value=\""
				+ escape(xpath(item)) + "\" />\n  <api:script method=\"GET\">\n    <api:call op=\"xmlproviderGet\">\n      <api:push />\n    </api:call>\n  </api:script>\n</api:script>\n";
		byte[] bytes = script.getBytes(StandardCharsets.UTF_8);
		try {
			// Writes to a file unless WriteToFile is "false"; otherwise an OutputStream in
			// FileStream receives the bytes, and failing both, the bytes come back encoded in
			// FileData.
			if (!"false".equalsIgnoreCase(attr(item, "WriteToFile"))) {
				// A missing FileName becomes the empty path.
				Files.write(Paths.get(TextUtil.valueOrDefault(attr(item, "FileName"), "")), bytes);
			} else if (item.get("FileStream") instanceof OutputStream) {
				((OutputStream)item.get("FileStream")).write(bytes);
			} else {
				return item("Result", "Success", "FileData", TextUtil.encode(bytes));
			}
		} catch (IOException e) {
			throw SqlErrors.create("The schema was not written: " + ErrorFormatter.format(e));
		}
		return item("Result", "Success");
	}

	// The files of the URI folder, or of the document's folder, that match the mask.
	private List<Map<String, Object>> listFiles(Map<String, Object> item) throws SQLException {
		// Without a URI the current directory is used.
		String uri = TextUtil.valueOrDefault(attr(item, "URI"), ".");
		// A file: URI is converted through java.net.URI; anything else is taken as a plain path.
		File base = uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri);
		// A directory is listed itself, otherwise the folder that contains the path, so a
		// document's URI lists the files next to it.
		File[] files = (base.isDirectory() ? base : base.getAbsoluteFile().getParentFile()).listFiles();
		// The mask is a glob matched against the bare file name and defaults to *, e.g. *.xml.
		PathMatcher mask = FileSystems.getDefault().getPathMatcher("glob:" + TextUtil.valueOrDefault(attr(item, "Mask"), "*"));
		List<Map<String, Object>> result = new ArrayList<>();
		try {
			// Sorting gives a stable order by path.
			Arrays.sort(files);
			for (File file : files) {
				BasicFileAttributes times = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
				if (file.isFile() && mask.matches(Paths.get(file.getName()))) {
					// Times are seconds since the epoch: milliseconds divided by 1000.
					result.add(item("FileName", file.getName(), "LastModified", times.lastModifiedTime().toMillis() / 1000, "CreatedAt", times.creationTime().toMillis() / 1000, "URI", file.getAbsolutePath()));
				}
			}
		} catch (IOException e) {
			throw SqlErrors.create("The files were not listed: " + ErrorFormatter.format(e));
		}
		return result;
	}

	// Sends the connection's Basic, Bearer or Negotiate authorization.
	InputStream openHttp(String uri) throws Exception {
		HttpURLConnection connection = (HttpURLConnection)new URL(uri).openConnection();
		// When both User and an OAuth token are set, the Bearer header replaces the Basic one, and
		// a Negotiate header set later replaces either.
		if (getProperty("User") != null) {
			connection.setRequestProperty("Authorization", "Basic " + TextUtil.encode((getProperty("User") + ":" + TextUtil.valueOrDefault(getProperty("Password"), "")).getBytes(StandardCharsets.UTF_8)));
		}
		if (getProperty("OAuthAccessToken") != null) {
			connection.setRequestProperty("Authorization", "Bearer " + getProperty("OAuthAccessToken"));
		}
		if ("NEGOTIATE".equalsIgnoreCase(getProperty("AuthScheme")) && owner instanceof PrivilegedExceptionAction) {
			((PrivilegedExceptionAction<?>)owner).run();
			// The header reads the kerberostoken property after the owner's action has run.
			connection.setRequestProperty("Authorization", "Negotiate " + getProperty("kerberostoken"));
		}
		// Any status of 400 or above becomes an SQLException carrying the code, the message and
		// the URI.
		if (connection.getResponseCode() >= 400) {
			throw SqlErrors.create("HTTP error " + connection.getResponseCode() + " " + connection.getResponseMessage() + " from " + uri);
		}
		return connection.getInputStream();
	}

	// OAuth 2.0: the authorization URL, or the tokens that the token endpoint answers.
	private Map<String, Object> oauth(Map<String, Object> item) throws SQLException {
		// The Operation attribute chooses between building the authorization URL and calling the
		// token endpoint.
		boolean authorize = "GetOAuthAuthorizationURL".equalsIgnoreCase(attr(item, "Operation"));
		// grant_type is preferred over GrantType, defaults to CODE and is upper-cased, so
		// "refresh" matches REFRESH.
		String grant = TextUtil.valueOrDefault(attr(item, "grant_type"), TextUtil.valueOrDefault(attr(item, "GrantType"), "CODE")).toUpperCase();
		// Fields that don't fit the grant are null and are left out of the form; e.g. a REFRESH
		// grant sends client_id, client_secret, grant_type=refresh_token and refresh_token.
		Map<String, Object> fields = authorize ? item("client_id", attr(item, "OAuthClientId"), "redirect_uri", attr(item, "CallbackURL"), "response_type", "code", "scope", attr(item, "Scope"), "state", attr(item, "State"), "prompt", attr(item, "Prompt"))
				: item("client_id", attr(item, "OAuthClientId"), "client_secret", attr(item, "OAuthClientSecret"), "grant_type", grant.equals("REFRESH") ? "refresh_token" : grant.equals("PASSWORD") ? "password" : grant.equals("CLIENT") ? "client_credentials" : "authorization_code",
						"code", grant.equals("CODE") ? attr(item, "Verifier") : null, "redirect_uri", grant.equals("CODE") ? attr(item, "CallbackURL") : null, "refresh_token", grant.equals("REFRESH") ? attr(item, "OAuthRefreshToken") : null,
						"username", grant.equals("PASSWORD") ? attr(item, "User") : null, "password", grant.equals("PASSWORD") ? attr(item, "Password") : null);
		String endpoint = attr(item, authorize ? "OAuthAuthorizationURL" : "OAuthAccessTokenURL");
		String form = "";
		try {
			for (Map.Entry<String, Object> field : item.entrySet()) {
				// Every item key is merged in: an OAuthParam:x key sets field x to its value,
				// while any other key keeps its field's current value, or is added as null when
				// absent.
				fields.put(field.getKey().replaceFirst("^OAuthParam:", ""), field.getKey().startsWith("OAuthParam:") ? field.getValue() : fields.get(field.getKey()));
			}
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				// Null fields are skipped and values are URL-encoded as UTF-8; an ampersand goes
				// only between pairs that are emitted.
				form += field.getValue() == null ? "" : (form.isEmpty() ? "" : "&") + field.getKey() + "=" + URLEncoder.encode(field.getValue().toString(), "UTF-8");
			}
			if (authorize) {
				// Joins with & when the endpoint already has a query string, otherwise with ?.
				return item("URL", endpoint + (endpoint.contains("?") ? "&" : "?") + form);
			}
			HttpURLConnection connection = (HttpURLConnection)new URL(endpoint).openConnection();
			connection.setDoOutput(true);
			// Writing the form to the output stream sends it as the POST body.
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			boolean failed = connection.getResponseCode() >= 400;
			// A failed status has to be read from the error stream, because getInputStream throws
			// for it.
			Scanner body = new Scanner(failed ? connection.getErrorStream() : connection.getInputStream(), "UTF-8");
			Map<String, String> answer = new HashMap<>();
			// Scans the body for "key": "string" or "key": bare-token pairs without a full JSON
			// parser; e.g. "expires_in": 3600 stores "3600".
			while (body.findWithinHorizon("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))", 0) != null) {
				// The quoted value is used when present, otherwise the bare one.
				answer.put(body.match().group(1), TextUtil.valueOrDefault(body.match().group(2), body.match().group(3)));
			}
			// An error field fails the call even when the status is a success.
			if (failed || answer.containsKey("error")) {
				throw SqlErrors.create("OAuth error from " + endpoint + ": HTTP " + connection.getResponseCode() + " " + answer.get("error") + " " + TextUtil.valueOrDefault(answer.get("error_description"), ""));
			}
			return item("OAuthAccessToken", answer.get("access_token"), "OAuthRefreshToken", answer.get("refresh_token"), "ExpiresIn", answer.get("expires_in"));
		} catch (IOException e) {
			throw SqlErrors.create("The OAuth request to " + endpoint + " failed: " + ErrorFormatter.format(e));
		}
	}
}
