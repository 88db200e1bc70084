/*
 * Checked exception that carries only a message string to its callers.
 */
package vmt.validation;

public class VmtIOException extends Exception {

    private static final long serialVersionUID=1L;

	/**
	 * Constructor.
	 * @param message
	 */
	public VmtIOException( String message )
	{
		super( message );
	}
}
