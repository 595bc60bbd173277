/*
 * Builds the standard PSE tool bar and then removes every button whose action command appears in
 * the registry list ToolBar.SUPPRESSIONS, passing itself as the container to walk. Components that
 * are not buttons are treated as nested containers and walked with the same rules, and a removal
 * that leaves two separators side by side also removes one of them.
 */
package com.velnerix.iman.pse;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Tool bar for the Express_PSE application that removes the suppressed commands.
 */
public class  ExpressPSEApplicationToolBar extends PSEApplicationToolBar
{
    
    public  ExpressPSEApplicationToolBar(PSEApplication application) {
        super(application);
        ToolSuppression(this);
    }
    
    
    /**
     *   This method to Remove toolbar commands
     */
    public void ToolSuppression(JComponent menuName){
	Component menuItem= null,lastItem= null,nextToM= null;
	int counter = 0;
		// getComponentCount is read on every pass since removals shrink the container during the
		// walk.
		for(int itemCount = 0; itemCount < menuName.getComponentCount(); itemCount++ ){
                    menuItem= menuName.getComponent(itemCount);
                
			
                    if(menuItem instanceof AbstractButton){

                        String actionCmd =((AbstractButton) menuItem).getActionCommand();
                        String[] suppressionList =  registry.getStringArray("ToolBar.SUPPRESSIONS");


                        // A button with no action command cannot match and is kept.
                        if(actionCmd==null || actionCmd.length()==0){
							
                                continue;
                        }
                   
                     
                         for(counter = 0; counter  <suppressionList.length; counter++){

                                 if(suppressionList[counter].equals(actionCmd)){

                                      menuName.remove(menuItem);
                                        

                                      // Only the neighbours at itemCount-1 and itemCount can have
                                      // become adjacent; at index 0 there is no earlier neighbour
                                      // to compare.
                                      if(menuName.getComponentCount() > itemCount && itemCount!= 0){                                      
                                          lastItem = menuName.getComponent(itemCount); 
                                          nextToM  =  menuName.getComponent(itemCount -1);               
                                      
                                           if(lastItem instanceof JSeparator && nextToM instanceof JSeparator){
                                              menuName.remove(lastItem);
                                              itemCount--;

                                            }
                                      }
                                  

                                      // Steps back so the increment lands on the component that
                                      // shifted into the removed slot; the break stops comparing
                                      // further entries against a button already gone.
                                      itemCount--;
                                      break;

                              
                                    }
                                
                          }
                        
                   }
                    
                    
                    
                    else {
                        
                        // Any component that is not a button is cast to JComponent and its
                        // children are walked with the same rules.
                        ToolSuppression((JComponent)menuItem);
                    }

                    
		
		}
                
	}
        
     
}
