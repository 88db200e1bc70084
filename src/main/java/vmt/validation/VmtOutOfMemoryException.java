/*
 * Checked exception holding only a message; unlike OutOfMemoryError, callers must declare or catch
 * it.
 */
package vmt.validation;

public class VmtOutOfMemoryException extends Exception {

    private static final long serialVersionUID=1L;

	/**
	 * Constructor.
	 * @param message
	 */
	public VmtOutOfMemoryException(String message)
	{
		super( message );
	}
}
