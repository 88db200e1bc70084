/*
 * Asks the user for a passphrase through a modal Swing input dialog whenever a password is
 * requested.
 */
package vmt.fits.filter;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PopupPasswordProvider implements PasswordProvider {
    Component parent;
    public PopupPasswordProvider(Component parent) {
	this.parent = parent;
    }
    public PopupPasswordProvider() {
	this(null);
    }
    public String getPassword() {
	// Cancelling the dialog returns null.
	return JOptionPane.showInputDialog(parent,"Enter Passphrase");
    }
}
