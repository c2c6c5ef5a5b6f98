package jsqlite;

/**
 * Stand-in for the SpatiaLite Java binding (jsqlite), which is not served: its error type.
 */
public class Exception extends java.lang.Exception {

	private static final long serialVersionUID = 1L;

	public Exception(String message) {
		super(message);
	}
}
