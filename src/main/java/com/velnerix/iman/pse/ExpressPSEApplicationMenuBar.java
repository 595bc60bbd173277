/*
 * Builds the standard PSE menu bar and then strips from its File, Edit, View and Tools menus every
 * item whose action command appears in the registry list MenuBar.SUPPRESSIONS. Removal walks each
 * menu by index, goes into submenus, and removes one of two separators that a removal leaves side
 * by side.
 */
package com.velnerix.iman.pse;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Menu bar for the Express_PSE application that removes the suppressed menu items.
 */
public class  ExpressPSEApplicationMenuBar extends PSEApplicationMenuBar
{     
    public  ExpressPSEApplicationMenuBar(AbstractAIFUIApplication application) {
        super(application);
        JComponent fileMenu = (JComponent) findMenu("fileMenu");
        MenuSuppression(fileMenu);
        JComponent editMenu =(JComponent) findMenu("editMenu");
        MenuSuppression(editMenu);
        JComponent viewMenu =(JComponent) findMenu("viewMenu");
        MenuSuppression(viewMenu);       
        JComponent toolsMenu =(JComponent) findMenu("toolsMenu");
        MenuSuppression(toolsMenu); 
        
    }
    
    //--------------------------------------------------------------------------
    /**
     *   This method to Remove Menus and Menu Items
     */
	public void MenuSuppression(JComponent menuName){

		// The count is read again on each pass because removals shrink the menu while it is being
		// walked.
		for(int itemCount = 0; itemCount < ((JMenu) menuName).getMenuComponentCount(); itemCount++ ){
                    Component menuItem= ((JMenu) menuName).getMenuComponent(itemCount);
                 
			
                        if(menuItem instanceof AbstractButton){

				String actionCmd =((JMenuItem) menuItem).getActionCommand();
				 
                                String[] suppressionList =  registry.getStringArray("MenuBar.SUPPRESSIONS");


				// Items without an action command cannot match an entry and are left in place.
				if(actionCmd==null || actionCmd.length()==0){
					
					continue;
				}
				for(int counter = 0; counter  <suppressionList.length; counter++){

					if(suppressionList[counter].equals(actionCmd)){
                                                                          
						menuName.remove(menuItem);        
                                                          

						// After removing the item at itemCount, the neighbours now at itemCount-1
						// and itemCount are checked; for A, Sep, X, Sep, B, removing X leaves two
						// separators together and the second one is removed, giving A, Sep, B.
						if(((JMenu) menuName).getMenuComponentCount() > itemCount && itemCount!= 0){
							
							Component lastItem = ((JMenu) menuName).getMenuComponent(itemCount);

							Component nextToM = ((JMenu) menuName).getMenuComponent(itemCount -1);

							if(lastItem instanceof JSeparator && nextToM instanceof JSeparator){
					
								menuName.remove(lastItem);
							
								itemCount--;
							}
						}

						// Steps back so the loop's increment revisits the index that the following
						// component has moved into.
						itemCount--;
						}
                                           
					else if(menuItem instanceof JMenu){
					
						// For each entry that does not match, a submenu item is searched with the
						// same rules.
						MenuSuppression((JComponent)menuItem);

					}
                                
                                
				}
				
			}
		}
	}
}
