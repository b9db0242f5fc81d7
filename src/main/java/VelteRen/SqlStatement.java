/*
 * Parses one statement of a small SQL dialect and evaluates it against rows. The constructor turns
 * the text into kind-tagged tokens, and parse() fills kind, target, columns, labels, where, args,
 * namedArgs and parameterCount. Callers then use takeInputs to pull input equalities out of the
 * WHERE tree, select to filter and project a ResultData, and eval for single nodes. Each ? is
 * taken from params by its index.
 */
package VelteRen;

import java.math.BigDecimal;
import java.sql.*;
import java.util.*;
import java.util.regex.*;

public class SqlStatement {
	public static final int SELECT = 0, INSERT = 1, UPDATE = 2, DELETE = 3, EXEC = 4;
	/**
	 * Each match skips leading blanks and fills one group: a string with '' for ', a double-quoted
	 * or bracketed name, a number, a word, or an operator.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:('(?:[^']|'')*')|(\"[^\"]*\"|\\[[^\\]]*\\])|(\\d+(?:\\.\\d+)?)|([A-Za-z_@][\\w.$#@:]*)|(<=|>=|<>|!=|[=<>(),*?{};]))");

	public static class Node {
		// A literal's text, a column's or function's name, or a parameter's index.
		final String op, name;
		final Node left, right;
		final List<Node> args = new ArrayList<>();

		Node(String op, String name, Node left, Node right) {
			this.op = op;
			this.name = name;
			this.left = left;
			this.right = right;
		}
	}

	public final String sql;
	public int kind;
	public String target;
	// Null for *.
	public List<Node> columns;
	final List<String> labels = new ArrayList<>();
	public Node where;
	public final List<Node> args = new ArrayList<>();
	public final Map<String, Node> namedArgs = new LinkedHashMap<>();
	public int parameterCount;
	// Each token is its kind (s string, q quoted name, n number, w word, o operator) and its text.
	private final List<String> tokens = new ArrayList<>();
	private int pos;

	public SqlStatement(String sql) throws SQLException {
		this.sql = sql;
		Matcher m = TOKEN.matcher(sql);
		int end = 0;
		// Each match must start where the last one ended, so in x ! 1 tokenizing stops at ! and
		// the rest, ! 1, is reported.
		while (m.find(end) && m.start() == end) {
			for (int g = 1; g <= 5; g++) {
				if (m.group(g) != null) {
					String text = m.group(g);
					// 'it''s' gives sit's, [my col] gives qmy col, and 12.5 gives n12.5.
					tokens.add("sqnwo".charAt(g - 1) + (g == 1 ? text.substring(1, text.length() - 1).replace("''", "'") : g == 2 ? text.substring(1, text.length() - 1) : text));
				}
			}
			end = m.end();
		}
		if (!sql.substring(end).trim().isEmpty()) {
			throw error("unexpected " + sql.substring(end).trim());
		}
		parse();
	}

	private SQLException error(String what) {
		return SqlErrors.create("Syntax error: " + what + " in: " + sql);
	}

	private void parse() throws SQLException {
		boolean brace = accept("o{");
		// The verb is upper-cased together with its kind letter, hence WSELECT; kind stays 0,
		// SELECT, unless a later branch sets it.
		String verb = pos < tokens.size() ? tokens.get(pos++).toUpperCase() : "";
		if (verb.equals("WSELECT")) {
			if (!accept("o*")) {
				columns = new ArrayList<>();
				do {
					columns.add(expr());
					// Without AS, the label is the node's name field, so a ? gets its index.
					labels.add(accept("wAS") ? name() : columns.get(columns.size() - 1).name);
				} while (accept("o,"));
			}
			expect("wFROM");
			target = name();
			where = accept("wWHERE") ? join("OR") : null;
		} else if (verb.matches("W(INSERT|UPDATE|DELETE)")) {
			kind = verb.equals("WINSERT") ? INSERT : verb.equals("WUPDATE") ? UPDATE : DELETE;
			accept(kind == INSERT ? "wINTO" : "wFROM");
			target = name();
			// The write verbs run their target's script without the values, but their ? still count.
			for (; pos < tokens.size(); pos++) {
				parameterCount += tokens.get(pos).equals("o?") ? 1 : 0;
			}
		} else if (verb.matches("WEXEC(UTE)?|WCALL")) {
			kind = EXEC;
			target = name();
			// Only EXEC and EXECUTE read name = value pairs, as in EXEC p @a = 1, @b = ?; CALL
			// goes straight to the optional list in parentheses.
			while (verb.startsWith("WE") && pos < tokens.size() && !tokens.get(pos).equals("o;")) {
				String param = name();
				expect("o=");
				namedArgs.put(param, expr());
				accept("o,");
			}
			if (accept("o(") && !accept("o)")) {
				do {
					args.add(expr());
				} while (accept("o,"));
				expect("o)");
			}
			// The closing } is required when the statement opened with {, as in {CALL p(?)}.
			if (brace) {
				expect("o}");
			}
		} else {
			throw SqlErrors.create("Unsupported statement: " + sql);
		}
		accept("o;");
		if (pos < tokens.size()) {
			throw error("unexpected " + tokens.get(pos).substring(1));
		}
	}

	private boolean accept(String token) {
		if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token)) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String token) throws SQLException {
		if (!accept(token)) {
			throw error("expected " + token.substring(1));
		}
	}

	private String name() throws SQLException {
		if (pos >= tokens.size() || "wq".indexOf(tokens.get(pos).charAt(0)) < 0) {
			throw error("expected a name");
		}
		return tokens.get(pos++).substring(1);
	}

	// OR joins AND conditions, AND joins comparisons.
	private Node join(String op) throws SQLException {
		// AND binds tighter, and chains group to the left: a = 1 OR b = 2 AND c = 3 parses as OR(a
		// = 1, AND(b = 2, c = 3)).
		Node node = op.equals("OR") ? join("AND") : comparison();
		while (accept("w" + op)) {
			node = new Node(op, null, node, op.equals("OR") ? join("AND") : comparison());
		}
		return node;
	}

	private Node comparison() throws SQLException {
		Node left = expr();
		if (accept("wIS")) {
			boolean not = accept("wNOT");
			expect("wNULL");
			return new Node(not ? "NOTNULL" : "NULL", null, left, null);
		}
		// LIKE arrives as a word and is turned into an operator token; any other comparison must
		// be the next operator token.
		String op = accept("wLIKE") ? "oLIKE" : pos < tokens.size() ? tokens.get(pos++) : "";
		if (!op.matches("o(LIKE|=|<>|!=|<|>|<=|>=)")) {
			throw error("expected a comparison");
		}
		return new Node(op.substring(1), null, left, expr());
	}

	private Node expr() throws SQLException {
		// Past the last token, o with empty text is used, so the error reads unexpected end.
		String token = pos < tokens.size() ? tokens.get(pos++) : "o";
		String text = token.substring(1);
		if (token.equals("o?")) {
			// Each ? takes the next index from 0, in statement order.
			return new Node("PARAM", "" + parameterCount++, null, null);
		} else if (token.charAt(0) == 's' || token.charAt(0) == 'n') {
			return new Node("LITERAL", text, null, null);
		} else if (token.charAt(0) == 'q' || token.charAt(0) == 'w' && !accept("o(")) {
			return new Node("COLUMN", text, null, null);
		} else if (token.charAt(0) == 'w') {
			Node function = new Node("FUNCTION", text, null, null);
			if (!accept("o)")) {
				do {
					function.args.add(expr());
				} while (accept("o,"));
				expect("o)");
			}
			return function;
		}
		throw error(text.isEmpty() ? "unexpected end" : "unexpected " + text);
	}

	public boolean isQuery() {
		return kind == SELECT || kind == EXEC;
	}

	static String script(String name) {
		try {
			return XmlScriptTables.getXmlTables().getScript(name);
		} catch (ude e) {
			// A ude from the lookup yields null, which getFlags reads as no built-in script.
			return null;
		}
	}

	public String builtInScript() {
		// EXEC targets look up target.RSB, and all others look up target.RSD.
		return script(target + (kind == EXEC ? ".RSB" : ".RSD"));
	}

	// Bit 4 marks a statement on a data table; built-in scripts leave it clear.
	public int getFlags() {
		return builtInScript() == null ? 4 : 0;
	}

	// Moves the WHERE equalities on input names into inputs, and returns the rest of the condition.
	public Node takeInputs(Node node, Collection<String> inputNames, Map<String, Object> inputs, Object[] params) throws SQLException {
		// Only AND nodes are descended, so an OR is kept whole. With input id, WHERE id = 5 AND
		// name LIKE 'a%' stores id as the text 5 and returns the LIKE node.
		if (node != null && node.op.equals("AND")) {
			Node left = takeInputs(node.left, inputNames, inputs, params);
			Node right = takeInputs(node.right, inputNames, inputs, params);
			return left == null ? right : right == null ? left : new Node("AND", null, left, right);
		}
		// Only column = value with the column on the left qualifies, and the value is evaluated
		// without a row.
		if (node != null && node.op.equals("=") && node.left.op.equals("COLUMN") && !node.right.op.equals("COLUMN")) {
			for (String input : inputNames) {
				if (input.equalsIgnoreCase(node.left.name)) {
					inputs.put(input, eval(node.right, null, params));
					return null;
				}
			}
		}
		return node;
	}

	// A limit of 0 is none.
	public ResultData select(ResultData data, Node condition, Object[] params, int limit) throws SQLException {
		ResultData result = new ResultData(data.columns);
		result.info = data.info;
		// Projected columns are VARCHAR unless the expression is a plain column matching a source
		// column; in that case it keeps that column's type under its label.
		if (columns != null) {
			result.columns = new ColumnInfo[columns.size()];
			for (int i = 0; i < columns.size(); i++) {
				result.columns[i] = new ColumnInfo(labels.get(i), Types.VARCHAR);
				for (ColumnInfo column : data.columns) {
					result.columns[i] = columns.get(i).op.equals("COLUMN") && column.name.equalsIgnoreCase(columns.get(i).name) ? new ColumnInfo(labels.get(i), column.sqlType) : result.columns[i];
				}
			}
		}
		for (Object[] row : data.rows) {
			Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 0; i < data.columns.length; i++) {
				values.put(data.columns[i].name, row[i]);
			}
			// The limit is tested before each row, so the scan stops once limit rows are kept.
			if (limit > 0 && result.rows.size() >= limit) {
				break;
			} else if (condition == null || Boolean.TRUE.equals(eval(condition, values, params))) {
				// With *, the source row array itself is added, not a copy.
				Object[] projected = columns == null ? row : new Object[columns.size()];
				for (int i = 0; columns != null && i < projected.length; i++) {
					projected[i] = eval(columns.get(i), values, params);
				}
				result.rows.add(projected);
			}
		}
		return result;
	}

	public Object eval(Node node, Map<String, Object> row, Object[] params) throws SQLException {
		switch (node.op) {
			case "LITERAL":
				return node.name;
			case "PARAM":
				// A null params array or an index past its end gives null.
				return params != null && Integer.parseInt(node.name) < params.length ? params[Integer.parseInt(node.name)] : null;
			case "COLUMN":
				if (row == null || !row.containsKey(node.name)) {
					throw SqlErrors.create("Column not found: " + node.name);
				}
				return row.get(node.name);
			case "FUNCTION":
				UserFunction function = FunctionRegistry.get(node.name);
				if (function == null) {
					throw SqlErrors.create("Unknown function: " + node.name);
				}
				Object[] values = new Object[node.args.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = eval(node.args.get(i), row, params);
				}
				try {
					return function.evaluate(values);
				} catch (Exception e) {
					throw SqlErrors.create(ErrorFormatter.format(e));
				}
			case "AND":
				// Only Boolean.TRUE counts, so null or non-Boolean results act as false.
				return Boolean.TRUE.equals(eval(node.left, row, params)) && Boolean.TRUE.equals(eval(node.right, row, params));
			case "OR":
				return Boolean.TRUE.equals(eval(node.left, row, params)) || Boolean.TRUE.equals(eval(node.right, row, params));
			case "NULL":
			case "NOTNULL":
				return (eval(node.left, row, params) == null) == node.op.equals("NULL");
			default:
				Object left = eval(node.left, row, params);
				Object right = eval(node.right, row, params);
				// A null side makes every comparison false, including <> and LIKE.
				if (left == null || right == null) {
					return false;
				} else if (node.op.equals("LIKE")) {
					return left.toString().matches(likePattern(right.toString()));
				}
				int c = compare(left.toString(), right.toString());
				return node.op.equals("=") ? c == 0 : node.op.equals("<") ? c < 0 : node.op.equals(">") ? c > 0 : node.op.equals("<=") ? c <= 0 : node.op.equals(">=") ? c >= 0 : c != 0;
		}
	}

	private static int compare(String left, String right) {
		try {
			// The comparison is numeric when both sides parse, so 10 > 9 and 1.0 = 1; otherwise it
			// uses plain string order, where 10 < 9a.
			return new BigDecimal(left.trim()).compareTo(new BigDecimal(right.trim()));
		} catch (NumberFormatException e) {
			return left.compareTo(right);
		}
	}

	static String likePattern(String like) {
		// (?s) lets % and _ match line breaks, and other characters are quoted: a_c% becomes
		// (?s)\Qa\E.\Qc\E.* and must match the whole value.
		StringBuilder regex = new StringBuilder("(?s)");
		for (char c : like.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return regex.toString();
	}
}
