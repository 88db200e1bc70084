/*
 * An IOException recording the Filter that failed and the underlying cause.
 */
package vmt.fits.filter;

import java.io.IOException;

public class FilterException extends IOException {
    private static final long serialVersionUID = 1L;
    Filter filter;
    public FilterException(String text,Filter filter, Throwable cause) {
	super(text);
	// The cause is null when no password provider is set.
	initCause(cause);
	this.filter = filter;
    }
    public Filter getFilter() {
	return filter;
    }
}
