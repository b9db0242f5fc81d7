/*
 * Returns a fixed string for each of three known keys and null for any other key; a null key
 * throws NullPointerException.
 */
package VelteRen;

public final class ProductInfo {
	public static String get(String key) {
		switch (key) {
			case "SKU": return "ACXML-JDBC";
			case "HelpURL": return "https://help.example.com/xml-jdbc/";
			case "ProductName": return "Acme JDBC Driver for XML 2023";
			default: return null;
		}
	}
}
