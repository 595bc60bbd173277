package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Runs "setpVariableCommand" on the BOM lines selected in the viewer.
 */
public     class      SetPVariableAction    extends AbstractAIFAction
{
private AbstractBOMLineViewerApplication vApp;



/**
 * SetPVariableAction constructor.
 * @param vApp The application in which the action is working.
 * @param frame The frame in which the action is working.
 * @param actionName The action name.
 */
public SetPVariableAction(AbstractBOMLineViewerApplication vApp, Frame frame, String actionName)
{
    // This constructor leaves vApp null, so run returns at once and does nothing.
    super(vApp, frame, actionName) ;
}
/**
 * SetPVariableAction constructor.
 * @param aif The application in which the action is working.
 * @param actionName The action name.
 */
public SetPVariableAction(AbstractBOMLineViewerApplication aif, String actionName)
{
    super(aif, actionName) ;
    vApp = aif;
}

public void run()
{
	try
	{
        Registry reg = Registry.getRegistry(this);
        IMANComponentBOMLine[]  selectedParents = null ;

		if (vApp != null)
		{
    	    selectedParents = vApp.getViewableTreeTable().getSelectedBOMLines() ;
		}
		// A null selection returns silently; an empty one shows a message under the associateError
		// title.
		if ( selectedParents == null )
		{
			return;
		}
		else if (selectedParents.length == 0 )
		{
	  		MessageBox myMessageBox = new MessageBox( vApp.getDesktop(),
  								                  	  reg.getString("noLineSelected"),
							                      	  reg.getString("associateError.TITLE"),
							                      	  MessageBox.ERROR) ;
			myMessageBox.setModal( true ) ;
			myMessageBox.setVisible( true ) ;
			return;
		}

		// The command receives the desktop, not a frame, followed by the selected lines.
		AbstractAIFCommand  lCommand =
			(AbstractAIFCommand )registry.newInstanceFor( "setpVariableCommand" ,
                 	               new Object[]{ vApp.getDesktop() ,
                                                     selectedParents		  
							  } ) ;
		if (lCommand != null)
		{
			lCommand.executeModeless() ;
		}
		return;
	}
	catch ( Exception exception )
	{
	    // Errors in reading the selection or in creating or running the command are shown modally
	    // here.
	    MessageBox myMessageBox = new MessageBox(  vApp.getDesktop(),
				                                   exception ) ;
		myMessageBox.setModal( true ) ;
		myMessageBox.setVisible( true ) ;
		return;
	}
}
}
