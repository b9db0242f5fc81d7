package VelteRen;

public final class ErrorFormatter {
	// Some exceptions carry no message; their class name is the next best description.
	public static String format(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
