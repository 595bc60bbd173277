package com.velnerix.iman.commands.visprintwatermark;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This class implements a <i>Command</i> that opens the watermark print dialog.
 *
 */

//*****************************************************************************
//*****************************************************************************

public class PrintWatermarkCommand extends AbstractAIFCommand

{

	   
	  
    /**
     * Handed to the dialog as its owner frame. This class never assigns it, so the dialog gets a
     * null owner.
     */
    protected Frame parent = null;
	
  	protected IMANSession session = null;
  	
  	Registry r = null;  	
 
  
//*****************************************************************************

 /**
  * Opens the PrintWatermarkDialog window.
  * 
  * @param compsPassed is the array of selected objects in workspace browser or subscription browser.
  */
    
/**************/	
  public PrintWatermarkCommand(InterfaceAIFComponent[] compsPassed, IMANSession session )
  {
		this.session = session;
		
		// Per-class registry that supplies the dialog instance below.
		this.r = Registry.getRegistry(this);
		
		// create the dialog.
		
		AbstractAIFDialog ptdialog = (AbstractAIFDialog) r.newInstanceFor("visPrintWatermarkDialog", new Object[] {
			parent, compsPassed, session });
	}	
	
//*****************************************************************************

}

//*****************************************************************************

//END OF FILE.
