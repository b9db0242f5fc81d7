/*
 * Reads an XML document and treats repeated elements as table rows. load parses from an http or
 * https address through the connection, from a file: URL, or from a file path. detect maps each
 * tag that repeats under one parent to its path, and rows flattens every element found at a table
 * path into one map. The recursive walks share one PathBuilder, appending a segment on entry and
 * rolling it back before returning, so siblings see their parent's path.
 */
package VelteRen;

import java.io.*;
import java.net.URL;
import java.sql.SQLException;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.*;

final class XmlTableReader {
	static Document load(ConnectionCore core, String uri) throws SQLException {
		if (TextUtil.isNullOrEmpty(uri)) {
			throw SqlErrors.create("The URI connection property is required.");
		}
		// http and https are matched ignoring case, but file: only in lower case; an SQLException
		// from openHttp passes through unchanged.
		try (InputStream in = uri.matches("(?i)https?:.*") ? core.openHttp(uri) : uri.startsWith("file:") ? new URL(uri).openStream() : new FileInputStream(uri)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw SqlErrors.create("Could not read the XML document " + uri + ": " + ErrorFormatter.format(e));
		}
	}

	static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<>();
		// Direct element children only, in order; text and comments are skipped.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element)node);
			}
		}
		return children;
	}

	// Of two tables with one name the first wins.
	static Map<String, String> detect(Document document) {
		Map<String, String> tables = new LinkedHashMap<>();
		detect(document.getDocumentElement(), new PathBuilder(StringBuilder::toString), tables);
		return tables;
	}

	private static void detect(Element element, PathBuilder path, Map<String, String> tables) {
		path.appendSegment(element.getTagName());
		Map<String, Integer> counts = new HashMap<>();
		for (Element child : children(element)) {
			// A tag is recorded when its second sibling appears, so three item siblings still give
			// one entry; the root itself never becomes a table.
			if (counts.merge(child.getTagName(), 1, Integer::sum) == 2) {
				path.appendSegment(child.getTagName());
				tables.putIfAbsent(child.getTagName(), path.toString());
				path.rollback();
			}
		}
		for (Element child : children(element)) {
			detect(child, path, tables);
		}
		path.rollback();
	}

	static List<Map<String, Object>> rows(Document document, String tablePath) {
		List<Map<String, Object>> rows = new ArrayList<>();
		collect(document.getDocumentElement(), new PathBuilder(StringBuilder::toString), tablePath, rows);
		return rows;
	}

	private static void collect(Element element, PathBuilder path, String tablePath, List<Map<String, Object>> rows) {
		path.appendSegment(element.getTagName());
		// A matching element becomes a row, and its descendants are not searched for further rows.
		if (path.equalsPath(tablePath)) {
			Map<String, Object> row = new LinkedHashMap<>();
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				row.putIfAbsent(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			if (children(element).isEmpty()) {
				row.putIfAbsent(element.getTagName(), element.getTextContent().trim());
			}
			leaves(element, "", row);
			rows.add(row);
		} else {
			for (Element child : children(element)) {
				collect(child, path, tablePath, rows);
			}
		}
		path.rollback();
	}

	/**
	 * Nested names join with _: <item id='1'><addr><city>X</city></addr></item> gives id 1 and
	 * addr_city X. putIfAbsent keeps the first value, so attributes win over leaves with the same
	 * name.
	 */
	private static void leaves(Element parent, String prefix, Map<String, Object> row) {
		for (Element child : children(parent)) {
			String name = prefix + child.getTagName();
			if (children(child).isEmpty()) {
				row.putIfAbsent(name, child.getTextContent().trim());
			} else {
				leaves(child, name + "_", row);
			}
		}
	}
}
