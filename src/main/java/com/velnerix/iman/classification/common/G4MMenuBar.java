package com.velnerix.iman.classification.common;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

import javax.swing.JMenu;

/**
 * an extention to the AIF Base menubar designed to add G4M specific functions
 * to the menubar.
 */
public class G4MMenuBar extends AIFUIApplicationMenuBar
{

	/**
	 * Constructor
	 * @param p_app instance of the application that is 'owning' this menu
	 */
    public G4MMenuBar(AbstractAIFUIApplication p_app)
    {
        super(p_app);
    }

	/**
	 * Inserts a G4M base menu in a G4M Functions submenu
	 */
	protected void insertG4MBaseMenu()
	{
		JMenu l_g4mMenu = new JMenu("G4M Functions");
        // The action item is looked up under the key "g4mFindAction".
        l_g4mMenu.add( addMenuItem( l_g4mMenu, "g4mFindAction" ) );
        // Index 1 places the submenu second in the menu bar.
        add( l_g4mMenu, 1 );
	}
}
