package vmt.utilities;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Class used to create white space in panels. 
 */

public class Spacer extends JPanel{

	private JPanel panel;
	private static final long serialVersionUID=1L;
	
	public Spacer()
	{
		setLayout( new BorderLayout() );
		// An empty panel fills the center, so the spacer takes whatever room the layout gives it.
		panel=new JPanel();
		add( panel, BorderLayout.CENTER );
		
	}
}
