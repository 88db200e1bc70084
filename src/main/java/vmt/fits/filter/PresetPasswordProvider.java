package vmt.fits.filter;

/** A trivial PasswordProvider storing one password **/

public class PresetPasswordProvider implements PasswordProvider {
    private String password;
    /** Constructor
	@param password The password (or the empty string)
     **/
    public PresetPasswordProvider(String password) {
	// Kept as given. Every call returns this same value, even if it is null.
	this.password = password;
    }
    /** Just return the stored password. **/
    public String getPassword() {
	return password;
    }

}
