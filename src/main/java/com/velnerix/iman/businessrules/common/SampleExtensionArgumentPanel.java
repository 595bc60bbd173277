package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.VerticalLayout;

import javax.swing.JLabel;

/**
 * Sample panel: the setters ignore their arguments, and initializePanel only adds a label.
 */
public class SampleExtensionArgumentPanel extends AbstractExtensionArgumentPanel
{
     public void setExtTablePanel(ExtensionTablePanel panel)
     {
       //do nothing
     }
	/**
	*Sets the assign panel; not used by this sample.
	*/
	  public void setExtAssignPanel(ExtensionAssignPanel extAssignPanel)
	   {
		 //do nothing
	   }
     
     /**
      * The session is not kept.
      */
     public void setImanSession(IMANSession session)
     {
     }
     /*
      * Builds the sample panel content.
      */    
     public void initializePanel()
     {
        this.setLayout(new VerticalLayout());
        this.add("Unbound.bind", new JLabel("Sample Extension Arg panel "));
     }
     
    /*
     *Clear all fields.
     */ 
    public void clearAll()
    {
    }    
}
