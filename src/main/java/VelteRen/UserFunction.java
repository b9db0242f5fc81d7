/*
 * A named function that SQL expressions call with their evaluated argument values.
 */
package VelteRen;

public interface UserFunction {
	String getName();

	Object evaluate(Object[] args) throws Exception;
}
