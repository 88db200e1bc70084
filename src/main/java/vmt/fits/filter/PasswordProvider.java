package vmt.fits.filter;

/**
 * Queried once each time a filter needing a password is built.
 */
public interface PasswordProvider {
    /**
       Supply a password.

       @return The password, null if the operation in which it was
               requested was cancelled, an empty string if a default
	       (perhaps non-existing) key should be used.
    **/
    public String getPassword();
}
