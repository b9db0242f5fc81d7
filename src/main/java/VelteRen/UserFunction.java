package VelteRen;

// A scalar function that SQL can call by name once it is registered with FunctionRegistry.
public interface UserFunction {
	String getName();

	Object evaluate(Object[] args) throws Exception;
}
