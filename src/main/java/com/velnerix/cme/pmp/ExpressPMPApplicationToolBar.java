package com.velnerix.cme.pmp;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Removes tools listed under "ToolBar.SUPPRESSIONS", after the inherited tool bar has been fully
 * built.
 */
public class ExpressPMPApplicationToolBar extends PMPApplicationToolBar {

	/** Constructor with the application.
	 *
	 * @param	app			AbstractAIFUIApplication.
	*/
    public ExpressPMPApplicationToolBar(AbstractAIFUIApplication app) {
        super(app);
		ToolSuppression(this);
    }
    
    /** This method given the toolbar(JComponent) will remove those tools
     *  whose action command is listed in the registry entry
     *  "ToolBar.SUPPRESSIONS", searching nested components recursively.
     *
     *  @param  jComp the toolbar.
    */
    public void ToolSuppression( JComponent jComp ) {

        String actionCommand = null;
        String [] SUPPRESSIONS = null;
        Component comp = null;
        Component comp1 = null;
        Component comp2 = null;
        int i = 0;
        int k = 0;
       
        
		for(i=0; i < jComp.getComponentCount(); i++){              //For Each Component
			comp = jComp.getComponent(i);

			if(comp instanceof AbstractButton ){                          //If comp is a Tool Button
				
				
				actionCommand = ((AbstractButton)comp).getActionCommand();//Get action Command
				SUPPRESSIONS = registry.getStringArray("ToolBar.SUPPRESSIONS");			//Get Suppressions

				// A button with a null or empty action command is kept and not searched further.
				if (actionCommand != null && actionCommand.length() != 0) {

						//loop through Suppressions /////////////////////////////
						for( k = 0; k< SUPPRESSIONS.length; k++ ) {
							
							// if the tools Action Command is suppressed then remove the tool
							if(  SUPPRESSIONS[k].equals(actionCommand)){
								jComp.remove(comp);							//Remove Tool that is suppressed
								
							 					//Check for Seperator
								if(jComp.getComponentCount() > i && i != 0){	//Still Components and i != 0
	
									comp1 = jComp.getComponent(i);
									comp2 = jComp.getComponent(i-1);
	
									if(comp1 instanceof JSeparator && comp2 instanceof JSeparator ){
										jComp.remove(comp1); 		//Remove Seperator when two Seperators are adjacent
										i = i - 1;					//Decrement 
									}
								}

								// Step back so i++ revisits the index that now holds the component
								// after the removed one.
								i = i -1;							//Decrement 
								break;

							}
						}
						
					}

			} else {
				// Every child that is not a button is searched recursively, so it must be a
				// JComponent.
				ToolSuppression((JComponent)comp);
			}
		} // end for
	
	}
    
}
