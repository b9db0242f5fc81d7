/*
 * Turns a StringBuilder's contents into a String, as implementations decide.
 */
package VelteRen;

public interface StringConverter {
	String convert(StringBuilder buffer);
}
