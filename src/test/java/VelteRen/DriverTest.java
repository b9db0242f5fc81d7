/*
 * Exercises the XML driver end to end against one small library document, which setUp writes once
 * to a temporary books.xml and also serves from a local HTTP server. The static fields set there
 * are shared by every test, and the server reads bearer on each request, so the OAuth test's
 * assignment changes which Bearer header later requests may use. Results are compared as single
 * strings built by rows, and errors through fails, which matches only part of the message.
 * Connections come from DriverManager, data sources, a pool, the command-line entry point and the
 * Swing launcher.
 */
package VelteRen;

import static org.junit.Assert.*;

import cdata.jdbc.xml.*;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import javax.naming.*;
import javax.sql.*;
import org.junit.*;
import org.junit.function.ThrowingRunnable;

public class DriverTest {
	/**
	 * Expected results depend on this exact text: the book with id 10 has no author element, and
	 * the second magazine is empty.
	 */
	static final String XML = "<library><book id='1'><title>Dune</title><author><name>Frank</name></author></book><book id='2'><title>Emma</title>"
			+ "<author><name>Jane</name></author></book><book id='10'><title>Zen</title></book><magazine><title>Wired</title></magazine><magazine/></library>";
	static Path dir, file;
	static String url, http, bearer = "-";

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("xml");
		file = Files.write(dir.resolve("books.xml"), XML.getBytes());
		url = "jdbc:xml:URI=" + file;
		// Port 0 has the system pick a free port; the port actually bound is read back when http
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Concatenating with "" turns a missing header into the text "null", so it is compared
			// rather than throwing.
			String auth = "" + exchange.getRequestHeaders().getFirst("Authorization");
			boolean allowed = auth.equals("Basic dTpw") || auth.equals("Bearer " + bearer);
			// A length of -1 sends no body with the 401; for 200, XML.length() equals the byte
			// count because the text is all ASCII.
			exchange.sendResponseHeaders(allowed ? 200 : 401, allowed ? XML.length() : -1);
			exchange.getResponseBody().write(allowed ? XML.getBytes() : new byte[0]);
			exchange.close();
		});
		server.start();
		http = "jdbc:xml:URI=http://localhost:" + server.getAddress().getPort() + "/books.xml";
	}

	// The column names, then each row; with a name, only that column's values.
	static String rows(ResultSet rs, String... name) throws SQLException {
		int count = rs.getMetaData().getColumnCount();
		String text = "";
		// The name check in the loop condition means the header row is written only when no column
		// name is given.
		for (int i = 1; i <= count && name.length == 0; i++) {
			text += (i > 1 ? "," : "") + rs.getMetaData().getColumnName(i);
		}
		while (rs.next()) {
			for (int i = 1; i <= count; i++) {
				// With a name, each row adds one "|" and that column's value, only at i == 1;
				// otherwise "|" precedes the first value and "," the others, so SELECT id, title
				// gives "id,title|1,Dune|2,Emma|10,Zen".
				text += name.length > 0 ? (i > 1 ? "" : "|" + rs.getString(name[0])) : (i > 1 ? "," : "|") + rs.getString(i);
			}
		}
		return text;
	}

	static String q(Connection c, String sql) throws SQLException {
		return rows(c.createStatement().executeQuery(sql));
	}

	/**
	 * Opens a new connection to the shared books.xml on every call.
	 */
	static String q(String sql) throws SQLException {
		return q(c(), sql);
	}

	/**
	 * Passes for any Exception whose message contains part, and shows the whole message if it does
	 * not.
	 */
	static void fails(String part, ThrowingRunnable action) {
		String message = assertThrows(Exception.class, action).getMessage();
		assertTrue(message, message.contains(part));
	}

	/**
	 * Properties are appended as given, so each must start with ";": c(";Verbosity=5") adds a
	 * pair, while c("x") turns the file name into books.xmlx.
	 */
	static Connection c(String... properties) throws SQLException {
		return DriverManager.getConnection(url + String.join("", properties));
	}

	@Test
	public void queriesTheTablesOfTheDocument() throws Exception {
		// The nested author/name is expected as one column author_name, and the book with id 10
		// gives null for it.
		assertEquals("id,title,author_name|1,Dune,Frank|2,Emma,Jane|10,Zen,null", q("SELECT * FROM book"));
		assertEquals("title,author_name|Emma,Jane", q("SELECT title, author_name FROM book WHERE id = '2'"));
		assertEquals("title,magazine|Wired,null", q("SELECT * FROM magazine WHERE title LIKE 'W%'"));
		// AND binds tighter than OR, and id compares as a number: 10 > 2 keeps Zen, 2 > 2 drops
		// Emma, and id = 1 with an author keeps Dune.
		assertEquals("title|Dune|Zen", q("SELECT title FROM book WHERE id > 2 OR id = 1 AND author_name IS NOT NULL"));
		assertEquals("book", c().createStatement().executeQuery("SELECT id FROM book").getMetaData().getTableName(1));
		assertEquals("TableName|book", q(c(";XPath=/library/book"), "SELECT TableName FROM sys_tables"));
		// Two results are joined into one string; the Java literal "/a\\\\/b" is the text /a\\/b.
		assertEquals("/a\\\\/*true", PathBuilder.wildcardParent("/a\\\\/b", true) + PathBuilder.endsWithWildcard("/a\\\\/*", true));
		fails("Inserts are currently", () -> q("INSERT INTO book (title) VALUES ('x')"));
	}

	@Test
	public void systemTablesMetadataAndTheCache() throws Exception {
		// A private copy, so rewriting it later leaves books.xml, which the other tests read,
		// unchanged.
		Path copy = Files.write(dir.resolve("copy.xml"), XML.getBytes());
		Connection c = DriverManager.getConnection("jdbc:xml:URI=" + copy);
		assertEquals("ColumnName|id|title|author_name", q(c, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'book'"));
		fails("TableName", () -> q(c, "SELECT * FROM sys_tablecolumns"));
		assertEquals("|book|magazine", rows(c.getMetaData().getTables(null, null, null, null), "TABLE_NAME"));
		assertEquals("|id|title|author_name", rows(c.getMetaData().getColumns(null, null, "book", null), "COLUMN_NAME"));
		assertEquals("|Mask|FileName|LastModified|CreatedAt|URI", rows(c.getMetaData().getProcedureColumns(null, null, "ListFiles", null), "COLUMN_NAME"));
		// The added dvd elements are not expected to show until SYS_CLEARMETADATACACHE runs, since
		// this connection has already read the tables.
		Files.write(copy, XML.replace("</library>", "<dvd/><dvd/></library>").getBytes());
		assertEquals("TableName|book|magazine", q(c, "SELECT TableName FROM sys_tables"));
		c.createStatement().execute("EXEC SYS_CLEARMETADATACACHE");
		assertEquals("TableName|book|magazine|dvd", q(c, "SELECT TableName FROM sys_tables"));
	}

	public static class Definition implements ISchemaDefinition {
		public String[] getTables() { return new String[]{"books"}; }
		public String getXPath(String table) { return "/library/book"; }
		public String[] getKeys(String table) { return new String[]{"id"}; }
	}

	@Test
	public void schemaDefinitionsAndTheLog() throws Exception {
		Path log = dir.resolve("driver.log");
		XMLConnection c = (XMLConnection)c(";Logfile=" + log + ";Verbosity=5");
		// The first pass calls setSchemaDefinition with static type Definition, the second with
		// Object, so overload choice differs while both must give the same results.
		for (Object plain : new Object[]{null, new Definition()}) {
			if (plain == null) {
				c.setSchemaDefinition(new Definition());
			} else {
				c.setSchemaDefinition(plain);
			}
			// author_name is filtered out, leaving id as the key declared by getKeys and title as
			// a plain column.
			assertEquals("ColumnName,IsKey|id,true|title,false", q(c, "SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName = 'books' AND ColumnName <> 'author_name'"));
			assertEquals("TableName,ColumnName|books,id", q(c, "SELECT TableName, ColumnName FROM sys_indexes"));
			assertEquals("|id", rows(c.getMetaData().getPrimaryKeys(null, null, "books"), "COLUMN_NAME"));
		}
		// Clearing the definition is expected to bring back the tables read from the document.
		c.setSchemaDefinition((ISchemaDefinition)null);
		assertEquals("TableName|book|magazine", q(c, "SELECT TableName FROM sys_tables"));
		c.testConnection();
		// c("x") points at the missing books.xmlx, and the error must name that file.
		fails("books.xmlx", () -> ((XMLConnection)c("x")).testConnection());
		c.prepareStatement("SELECT * FROM sys_tables");
		// With Verbosity=5 the Logfile is expected to record each prepared SQL text in brackets.
		assertTrue(new String(Files.readAllBytes(log)).contains("PrepareStatement: [SELECT * FROM sys_tables]"));
	}

	@Test
	public void preparedStatementsAndTheLicense() throws Exception {
		Connection c = c();
		PreparedStatement prepared = c.prepareStatement("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = ?");
		prepared.setString(1, "book");
		// The parameter count 1 is appended to the rows text, giving the trailing "1".
		assertEquals("ColumnName|id|title|author_name1", rows(prepared.executeQuery()) + prepared.getParameterMetaData().getParameterCount());
		// A prepared statement on sys_tablecolumns works, but one on a document table is expected
		// to fail for want of a license.
		fails("No valid license", () -> c.prepareStatement("SELECT * FROM book"));
		fails("No valid license", () -> q(c, "EXEC SYS_INSTALLTRIALLICENSE Name = 'a', Email = 'b', FileLocation = 'c'"));
		// With Email left out, the error is expected to name Email.
		fails("Email", () -> q(c, "EXEC SYS_INSTALLTRIALLICENSE Name = 'a', FileLocation = 'c'"));
		// registerFunction is static, so the function is used by c, which was opened beforehand,
		// and both reverse and REVERSE resolve to it: "Dune" gives "enuD".
		XMLConnection.registerFunction(new UserFunction() {
			public String getName() { return "REVERSE"; }
			public Object evaluate(Object[] args) { return new StringBuilder("" + args[0]).reverse().toString(); }
		});
		assertEquals("r|enuD", q(c, "SELECT reverse(title) AS r FROM book WHERE REVERSE(title) = 'enuD'"));
		fails("name", () -> XMLConnection.registerFunction(null));
	}

	@Test
	public void createSchemaAndListFiles() throws Exception {
		// Parameters are set by name on a call with two placeholders.
		CallableStatement call = c().prepareCall("{call CreateSchema(?, ?)}");
		call.setString("TableName", "book");
		call.setString("FileName", dir + "/book.rsd");
		call.execute();
		String schema = new String(Files.readAllBytes(dir.resolve("book.rsd")));
		assertTrue(call.getString("Result").equals("Success") && schema.contains("name=\"author_name\"") && schema.contains("\"/library/book\""));
		// With WriteToFile false, the schema is expected Base64-encoded in the second parameter
		// and must decode to the file just written.
		call.setString("WriteToFile", "false");
		call.execute();
		assertEquals(schema, new String(Base64.getDecoder().decode(call.getString(2))));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		call.setObject("FileStream", stream);
		call.execute();
		assertEquals(schema, stream.toString());
		// The procedure reports eleven parameters although the call binds only two placeholders.
		assertEquals(11, call.getParameterMetaData().getParameterCount());
		// Standard input now holds the schema, and -stdin is expected to print its rows
		// tab-separated.
		System.setIn(new ByteArrayInputStream(schema.getBytes()));
		assertEquals("id\ttitle\tauthor_name\n1\tDune\tFrank\n2\tEmma\tJane\n10\tZen\tnull\n", main("-stdin"));
		// Whole seconds, as ListFiles is expected to report LastModified.
		long time = Files.getLastModifiedTime(file).toMillis() / 1000;
		assertTrue(q("EXEC ListFiles Mask = 'books.*'").startsWith("FileName,LastModified,CreatedAt,URI|books.xml," + time + ","));
	}

	@Test
	public void dataSourcesPoolsAndHttp() throws Exception {
		XMLDataSource source = new XMLDataSource(http);
		// The server accepts its fixed Basic header, which the data source must produce from user
		// u and password p.
		assertEquals("id|1|2|10", q(source.getConnection("u", "p"), "SELECT id FROM book"));
		// Without a password the request gets 401, and the error must carry that status.
		fails("401", () -> q(source.getConnection("u", null), "SELECT id FROM book"));
		fails("Mechanism level", () -> q(DriverManager.getConnection(http + ";AuthScheme=NEGOTIATE;KerberosSPN=localhost"), "SELECT id FROM book"));
		// Both data source kinds must survive a JNDI Reference round trip through the factory with
		// their class unchanged.
		for (XMLDataSource original : new XMLDataSource[]{new XMLDataSource(url), new XMLConnectionPoolDataSource(url)}) {
			DataSource copy = (DataSource)new XMLDataSourceObjectFactory().getObjectInstance(original.getReference(), null, null, null);
			assertEquals(original.getClass() + "id|1|2|10", copy.getClass() + q(copy.getConnection(), "SELECT id FROM book"));
		}
		// A Reference with no usable URL is expected to be rejected by the factory.
		Reference reference = new Reference(null, new StringRefAddr("class", "x"));
		fails("Invalid url connection string", () -> new XMLDataSourceObjectFactory().getObjectInstance(reference, null, null, null));
		PooledConnection pooled = new XMLConnectionPoolDataSource(url).getPooledConnection();
		List<ConnectionEvent> closed = new ArrayList<>();
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) { closed.add(event); }
			public void connectionErrorOccurred(ConnectionEvent event) { }
		});
		// Closing a handle must fire exactly one connectionClosed, and a second handle must still
		// query, as the physical connection stays open.
		pooled.getConnection().close();
		// closed.size() is read before q runs, and the empty magazine adds a row with a null
		// title.
		assertEquals("1title|Wired|null", closed.size() + q(pooled.getConnection(), "SELECT title FROM magazine"));
	}

	@Test
	public void oauthAgainstTheStandIn() throws Exception {
		Process stub = new ProcessBuilder("java", "stubs/OAuthServer.java", "0").start();
		String port = new Scanner(stub.getInputStream()).nextLine().replaceAll("\\D", "");
		try {
			String oauth = http + ";OAuthClientId=client;OAuthClientSecret=secret;OAuthAuthorizationURL=http://a/auth;OAuthAccessTokenURL=http://localhost:" + port + "/token";
			Connection c = DriverManager.getConnection(oauth);
			// The redirect URI must be percent-encoded and the prompt fixed to SELECT_ACCOUNT.
			assertEquals("|http://a/auth?client_id=client&redirect_uri=http%3A%2F%2Fa%2Fcb&response_type=code&scope=read&prompt=SELECT_ACCOUNT",
					rows(c.createStatement().executeQuery("EXEC GetOAuthAuthorizationURL CallbackURL = 'http://a/cb', Scope = 'read'"), "URL"));
			ResultSet tokens = c.createStatement().executeQuery("EXEC GetOAuthAccessToken Verifier = 'abc', CallbackURL = 'http://a/cb'");
			tokens.next();
			ResultSet refreshed = c.createStatement().executeQuery("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + tokens.getString("OAuthRefreshToken") + "'");
			refreshed.next();
			// Assigned to the shared bearer, so the local HTTP server now accepts this token.
			bearer = refreshed.getString("OAuthAccessToken");
			assertTrue(tokens.getString("ExpiresIn").equals("3600") && bearer.startsWith("access-") && !bearer.equals(tokens.getString(1)));
			assertEquals("id|1|2|10", q(DriverManager.getConnection(http + ";OAuthAccessToken=" + bearer), "SELECT id FROM book"));
			fails("invalid_client", () -> q(DriverManager.getConnection(oauth.replace("=secret", "=x")), "EXEC GetOAuthAccessToken Verifier = 'abc'"));
		} finally {
			// In finally, so the child JVM is stopped even when an assertion fails.
			stub.destroy();
		}
	}

	/**
	 * Captures standard output while XMLDriverMain runs, then points System.out back at the
	 * process's standard output descriptor.
	 */
	static String main(String... args) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		XMLDriverMain.main(args);
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out)));
		return out.toString();
	}

	@Test
	public void commandLineAndLauncher() throws Exception {
		assertTrue(main("-version").contains("Build: 23.0.8750.0") && main("--buildinfo").contains("SKU: "));
		assertEquals("Hostname: " + Licensing.getHostName() + "\tNodeId: " + Licensing.getNodeId(Licensing.getHostName()) + "\n", main("-nodeid"));
		// Both statements run in order, the failing one printing an "Error:" line after the first
		// result.
		assertEquals("title\nDune\nEmma\nZen\nError: Table not found: nosuch\n", main("URI=" + file, "SELECT title FROM book", "SELECT * FROM nosuch"));
		Launcher launcher = new Launcher("en");
		launcher.show();
		for (String uri : new String[]{file.toString(), file + "x"}) {
			// invokeAndWait runs the edit and click on the Swing event thread and returns only
			// after they finish.
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				launcher.connectionString.setText("URI=" + uri);
				launcher.testButton.doClick();
			});
			// The first URI must report success and the missing books.xmlx an error naming it; the
			// unescaped dot in the pattern matches any character.
			assertTrue(launcher.status.getText().matches("Connection successful.|.*books.xmlx.*"));
		}
		assertEquals(ProductInfo.get("ProductName"), launcher.frame.getTitle());
	}
}
