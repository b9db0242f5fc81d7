/*
 * Turns an XML script and input values into result rows. load parses the script and records its
 * inputs, output columns and procedure parameters. run then fills defaults, checks required inputs
 * and walks the tree from the root through runChildren. load must come before run, and the run's
 * method, input values and pushed rows sit in fields that the recursive walk shares.
 */
package VelteRen;

import java.io.*;
import java.sql.*;
import java.util.*;
import java.util.regex.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.*;
import org.xml.sax.InputSource;

// Elements are matched on the name after the colon, whatever the prefix.
public class ScriptRunner {
	/**
	 * Matches [_input.name]; with input id 7, id=[_input.id] becomes id=7, and an absent input
	 * becomes empty text.
	 */
	private static final Pattern INPUT_REFERENCE = Pattern.compile("\\[_input\\.([^\\]]+)\\]");
	private final ConnectionCore core;
	private Reader input;
	private Element root;
	String title = "";
	private final List<Element> inputs = new ArrayList<>();
	final List<String> inputNames = new ArrayList<>();
	private final List<ColumnInfo> columns = new ArrayList<>();
	final ProcedureParameters parameters = new ProcedureParameters();
	private String method;
	private Map<String, Object> inputValues;
	private List<Map<String, Object>> pushed;

	// Without a connection, the script's own set attributes (URI, XPath) say what it reads.
	public ScriptRunner() {
		this(new ConnectionCore(new ConnectionConfig("", new Properties()), null));
	}

	public ScriptRunner(ConnectionCore core) {
		this.core = core;
	}

	public void setInput(Reader input) {
		this.input = input;
	}

	public void run() throws Exception {
		// The \A delimiter makes next() return the whole input as one token.
		load(new Scanner(input).useDelimiter("\\A").next());
		CommandLine.write(new DriverCommandHandler(), run("GET", new TreeMap<>(String.CASE_INSENSITIVE_ORDER)));
	}

	public void load(String script) throws SQLException {
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(script))).getDocumentElement();
		} catch (Exception e) {
			throw SqlErrors.create("The script could not be read: " + ErrorFormatter.format(e));
		}
		// Every descendant of the root, not the root itself, in document order; each load appends
		// to the lists already filled.
		NodeList elements = root.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element item = (Element)elements.item(i);
			String name = item.getAttribute("name");
			// boolean gives BOOLEAN, long gives BIGINT, and anything else or no xs:type gives
			// VARCHAR.
			int type = item.getAttribute("xs:type").equals("boolean") ? Types.BOOLEAN : item.getAttribute("xs:type").equals("long") ? Types.BIGINT : Types.VARCHAR;
			title = tag(item).equals("info") ? item.getAttribute("title") : title;
			if (tag(item).equals("input") && !name.equals("*")) {
				inputs.add(item);
				inputNames.add(name);
				parameters.add(new ParameterInfo(name, type, ParameterMetaData.parameterModeIn));
			} else if (tag(item).matches("output|attr") && !name.equals("*")) {
				// tags# becomes column tags, while an output's OUT parameter keeps the full name
				// tags#.
				columns.add(new ColumnInfo(name.replaceFirst("#$", ""), type));
				if (tag(item).equals("output")) {
					parameters.add(new ParameterInfo(name, type, ParameterMetaData.parameterModeOut));
				}
			}
		}
	}

	// Runs the loaded script for GET, POST, MERGE or DELETE.
	public ResultData run(String method, Map<String, Object> inputValues) throws SQLException {
		this.method = method;
		this.inputValues = inputValues;
		for (Element element : inputs) {
			String name = element.getAttribute("name");
			// Defaults land in the caller's map before the required check, so a default satisfies
			// it; a required input with empty text fails like a missing one.
			if (inputValues.get(name) == null && !element.getAttribute("default").isEmpty()) {
				inputValues.put(name, element.getAttribute("default"));
			}
			if (Boolean.parseBoolean(element.getAttribute("required").trim()) && TextUtil.isNullOrEmpty(value("_input." + name, inputValues))) {
				throw SqlErrors.create("The required input " + name + " is missing.");
			}
		}
		this.pushed = new ArrayList<>();
		// set elements write into this copy, never into the caller's map.
		Map<String, Object> item = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		item.putAll(inputValues);
		runChildren(root, item);
		List<ColumnInfo> resultColumns = new ArrayList<>(columns);
		// Without declared outputs, the columns are the keys of all pushed rows in first-seen
		// order, each typed VARCHAR.
		if (resultColumns.isEmpty()) {
			Set<String> names = new LinkedHashSet<>();
			for (Map<String, Object> row : pushed) {
				names.addAll(row.keySet());
			}
			for (String name : names) {
				resultColumns.add(new ColumnInfo(name, Types.VARCHAR));
			}
		}
		ResultData data = new ResultData(resultColumns.toArray(new ColumnInfo[0]));
		for (Map<String, Object> row : pushed) {
			Object[] values = new Object[data.columns.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.get(data.columns[i].name);
			}
			data.rows.add(values);
		}
		return data;
	}

	private static String tag(Element element) {
		return element.getTagName().substring(element.getTagName().indexOf(':') + 1);
	}

	private String value(String attr, Map<String, Object> item) {
		// Strips the seven-character _input. prefix to read run's inputs; any other name reads the
		// current item.
		Object value = attr.startsWith("_input.") ? inputValues.get(attr.substring(7)) : item.get(attr);
		return value == null ? null : value.toString();
	}

	private void runChildren(Element parent, Map<String, Object> item) throws SQLException {
		for (Element element : XmlTableReader.children(parent)) {
			switch (tag(element)) {
				case "set":
					Matcher m = INPUT_REFERENCE.matcher(element.getAttribute("value"));
					StringBuffer value = new StringBuffer();
					while (m.find()) {
						m.appendReplacement(value, Matcher.quoteReplacement(TextUtil.valueOrDefault(value("_input." + m.group(1), item), "")));
					}
					// Inside a call, the current item is that call's result map.
					item.put(element.getAttribute("attr"), m.appendTail(value).toString());
					break;
				case "check":
				case "script":
					String scriptMethod = element.getAttribute("method").isEmpty() ? "GET" : element.getAttribute("method");
					// A check needs a non-empty attr value; a script needs its method, GET if
					// absent, to match run's, ignoring case.
					if (tag(element).equals("check") ? !TextUtil.isNullOrEmpty(value(element.getAttribute("attr"), item)) : scriptMethod.equalsIgnoreCase(method)) {
						runChildren(element, item);
					}
					break;
				case "call":
					// The children see each result map instead of the outer item.
					for (Map<String, Object> result : core.operation(element.getAttribute("op"), item)) {
						runChildren(element, result);
					}
					break;
				case "push":
					// With no op, a copy of the current item is pushed; with an op, every row the
					// operation returns is pushed.
					pushed.addAll(element.getAttribute("op").isEmpty() ? Collections.singletonList(new LinkedHashMap<>(item)) : core.operation(element.getAttribute("op"), item));
					break;
				case "throw":
					throw SqlErrors.create(element.getAttribute("desc"));
				// Other tags are skipped along with their children.
				default:
					break;
			}
		}
	}
}
