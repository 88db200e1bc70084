/*
 * A JPanel whose constructor argument selects the BoxLayout axis for stacking its child
 * components.
 */
package vmt.main;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * RightPanel class definition
 */
public class RightPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
     * RightPanel class constructor
     */
    public RightPanel(int boxLayout) {
    	
    	setLayout(new BoxLayout(this, boxLayout));
    }
}
