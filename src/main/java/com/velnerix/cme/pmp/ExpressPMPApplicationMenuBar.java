package com.velnerix.cme.pmp;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Removes registry-listed items from the five named menus, after the inherited menu bar has been
 * fully built.
 */
public class ExpressPMPApplicationMenuBar extends PMPApplicationMenuBar {   

	/** Constructor with the application.
	 *
	 * @param	app			AbstractAIFUIApplication.
	*/
    public ExpressPMPApplicationMenuBar(AbstractAIFUIApplication app) {
        super(app);
		JMenu menu = null;
		
		// Each lookup must find a JMenu, since MenuSuppression uses its argument without a null
		// check.
		menu = findMenu( "fileMenu" );
    	MenuSuppression(menu);
		
		menu = findMenu( "editMenu" );
    	MenuSuppression(menu);
		
	    menu = findMenu( "viewMenu" );
    	MenuSuppression(menu);
				
	    menu = findMenu( "toolsMenu" );
    	MenuSuppression(menu);
				
	    menu = findMenu( "insertMenu" );
    	MenuSuppression(menu);
    }
    
    
     /** This method given the menu(JComponent) will remove those menu
     *  items whose action command is listed in the registry entry
     *  "MenuBar.SUPPRESSIONS", searching sub menus recursively.
     *
     *  @param  jComp the menu to start the search with.
    */
    public void MenuSuppression( JComponent jComp ) {

        String actionCommand = null;
 		String [] SUPPRESSIONS = null;
		int i = 0;
		Component c = null;


		for(i=0; i < ((JMenu)jComp).getMenuComponentCount(); i++){								//For Each Menu Component(JMenu)

			c = ((JMenu)jComp).getMenuComponent(i);
			
			if (c instanceof AbstractButton){													//If Button

		       actionCommand = ((JMenuItem)c).getActionCommand();

		       SUPPRESSIONS = registry.getStringArray("MenuBar.SUPPRESSIONS");			//Get Suppressions Menu

	           // An item with no action command can match no suppression, but a submenu may still
	           // hold items that do.
	           if (actionCommand == null || actionCommand.length() == 0) {					//Action Command is Null continue

					if(c instanceof JMenu)
						MenuSuppression((JComponent)c);
							
				} else {
		
				//loop through Suppressions /////////////////////////////
					for( int k = 0; k< SUPPRESSIONS.length; k++ ) {
							
						// if it is suppressed then remove the menu item
						if( SUPPRESSIONS[k].equals(actionCommand)){
							// Removal shifts later components down one index. Example: [A, Sep, X,
							// Sep, B] with X at 2 becomes [A, Sep, Sep, B].
							jComp.remove(c);			 //remove suppression found
							 		//Check for Seperator
						if(((JMenu)jComp).getMenuComponentCount() > i  && i != 0) {		//Still Menu Components and i != 0

							Component c2 = ((JMenu)jComp).getMenuComponent(i);
							Component c3 = ((JMenu)jComp).getMenuComponent(i-1);

							// Drops one of two separators left side by side, giving [A, Sep, B] in
							// the example.
							if(c2 instanceof JSeparator && c3 instanceof JSeparator){
								jComp.remove(c2);
								i = i - 1;
							}
						}

							 // Step back so the loop's i++ revisits the index that now holds the
							 // next component.
							 i = i -1;
						} else if (c instanceof JMenu ){
						 	
							MenuSuppression((JComponent)c);
						}
					}
					
				}
			}
		}
	}
    
}
