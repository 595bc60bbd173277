/*
 * Runs a command that adds redundant signals: the BOM lines selected in the viewer are the
 * parents, and the BOM lines on the application clipboard are the signals. run checks the
 * selection first, then calls getSignalLinesFromClipboard. That helper shows its own error message
 * and returns null for any clipboard problem, and run then stops without creating a command. When
 * both inputs are present, the registry builds "addRedundantSignalsCommand" from the frame,
 * parents and signals, and starts it modelessly. Exceptions in run are shown in a modal message
 * box.
 */
package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public     class AddRedundantSignalsAction extends AbstractAIFAction 
{
/**
 * Replaced by the inherited parent at the start of every run, so the value stored by the
 * constructors is not the one passed to the command.
 */
private Frame 	myFrame;
/**
 * Only the two-argument constructor sets this; with the other constructors it stays null and run
 * returns at the null-selection check without any message.
 */
private AbstractBOMLineViewerApplication	vApp;
/**
 * Resource bundle for this action's message texts and dialog title.
 */
private Registry                     reg;       

public AddRedundantSignalsAction(AbstractBOMLineViewerApplication vApp, Frame frame, String actionName) 
{
	super(vApp,frame,actionName);
	this.myFrame = frame;
	reg = Registry.getRegistry(this);
}

public AddRedundantSignalsAction(AbstractBOMLineViewerApplication vApp, String actionName) 
{
	super(vApp,actionName);
	this.vApp = vApp;
	reg = Registry.getRegistry(this);
}

public AddRedundantSignalsAction(AbstractAIFApplication application, Frame frame, String actionName) 
{
	super(application, frame, actionName);
	this.myFrame = frame;
	reg = Registry.getRegistry(this);
}

public void run() 
{	
	// Refreshed here because the frame is the first argument handed to the command.
	this.myFrame = parent; 
	try
	{
        IMANComponentBOMLine[]  selectedParents = null ;

		Object	lObject = null;
		if (vApp != null)
		{
    	    selectedParents = vApp.getViewableTreeTable().getSelectedBOMLines() ;
		}

		// A null selection, including when vApp is null, ends the action silently; only an empty
		// array gets the "noLineSelected" error.
		if ( selectedParents == null )
		{
			return;
		}
		else if (selectedParents.length == 0 )
		{
	  		MessageBox myMessageBox = new MessageBox( vApp.getDesktop(), 
  								                  	  reg.getString("noLineSelected"), 
							                      	  reg.getString("addRedundantSignals.TITLE"), 
							                      	  MessageBox.ERROR) ;	
			myMessageBox.setModal( true ) ; 
			myMessageBox.setVisible( true ) ;
			return;
		}
		
		//get signals from clipboard
		IMANComponentBOMLine[] signalLines=getSignalLinesFromClipboard();
		// A null result means the clipboard helper has already told the user why.
		if(signalLines!=null)
		{
			// The registered command class is instantiated with exactly these three arguments in
			// this order: frame, selected parents, clipboard signal lines.
			AbstractAIFCommand  lCommand =                           
			  (AbstractAIFCommand )registry.newInstanceFor( "addRedundantSignalsCommand" , 
                 	               new Object[] { myFrame 	,                                           
                                                  selectedParents ,
												  signalLines  } ) ;
			if (lCommand != null) 
			{
				lCommand.executeModeless() ;                                       
			} 
		}
		
		return;
	}
	catch ( Exception exception )
	{
	    // Exceptions propagating out of getSignalLinesFromClipboard, such as a failed cast, also
	    // end up here.
	    MessageBox myMessageBox = new MessageBox(  vApp.getDesktop(), 
				                                   exception ) ;	
		myMessageBox.setModal( true ) ; 
		myMessageBox.setVisible( true ) ;
		return;
	}
}
/**
 * gets the BOM lines held on the clipboard.
 */
private IMANComponentBOMLine[] getSignalLinesFromClipboard() 
{
	IMANComponentBOMLine [] iMANBOMLines=null;

	Object  lObject = null ;

	// An empty clipboard gives null contents, which is reported as "clipboardEmpty".
	Transferable contents = AIFPortal.getClipboard().getContents(this); 
	if (contents == null)
	{
	    MessageBox.post( vApp.getDesktop() ,
   		                 registry.getString("clipboardEmpty") ,
      		             reg.getString("addRedundantSignals.TITLE"), 
         		         MessageBox.ERROR) ;
		return iMANBOMLines;
	}
	
	Vector components = new Vector() ;

	try 
	{           
		// Clipboard data is requested as a Vector under the "AIF Vector" flavor; failure to supply
		// it is reported and yields null.
		components = (Vector)contents.getTransferData(
			  							new DataFlavor( 
			  							    Vector.class, 
			  							    "AIF Vector" ) ) ;
	}		
	catch ( Exception exception )	
	{
	    MessageBox.post( vApp.getDesktop() , 
			             exception, reg.getString("addRedundantSignals.TITLE") ) ;
		return iMANBOMLines;
	}
	
    int size = components.size();
	if (size == 0)
	{
	    MessageBox.post( vApp.getDesktop() ,
   		                 registry.getString("clipboardEmpty") ,
      		             reg.getString("addRedundantSignals.TITLE"), 
         		         MessageBox.ERROR) ;
		return null;
	}
	iMANBOMLines = new IMANComponentBOMLine[size];

	// Only the first element's type is checked.
	IMANComponent component=(IMANComponent)components.elementAt(0);

	if(component instanceof IMANComponentBOMLine)
	{
	  	// Later elements are cast without a check, so a non-BOM-line element throws
	  	// ClassCastException out to run's catch block.
	  	for (int index = 0; index < size; index++)
			iMANBOMLines[index] = (IMANComponentBOMLine)components.elementAt(index);
	}
	else
	{
  		MessageBox myMessageBox = new MessageBox( vApp.getDesktop(), 
  								                  reg.getString("InvalidComponent"), 
							                      reg.getString("addRedundantSignals.TITLE"), 
							                      MessageBox.ERROR) ;	
		myMessageBox.setModal( true ) ; 
		myMessageBox.setVisible( true ) ;
		return null;
	}

	return iMANBOMLines;
} 

}
