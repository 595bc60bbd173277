/*
 * Exports the given BOM line: the constructor stores the frame, window and line and calls
 * postDialog at once. postDialog warns when no line was given, and otherwise creates an
 * AIEExportDriver for the line's session and starts doCheckOut.
 */
package com.velnerix.iman.commands.bompseexport;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Class BOMPSEExportCommand starts the export of the selected BOM line
 */

public class BOMPSEExportCommand extends AbstractAIFCommand 
{
    //Attributes
    protected Frame parent = null;
    protected IMANComponentBOMLine bomLine = null;
    protected IMANComponentBOMWindow window = null;
    
    //Constructors
    public BOMPSEExportCommand( Frame parent, IMANComponentBOMWindow window, IMANComponentBOMLine bomLine )
    {
        this.parent = parent;
        this.bomLine = bomLine;
        this.window = window;
        // Creating the command therefore starts the export, and the constructor returns only after
        // the driver's whole operation finishes.
        postDialog();
    }

    //Methods
    protected void postDialog()
    {
        Registry registry = Registry.getRegistry(this);
    	if(this.bomLine == null)
    	{
            MessageBox.post(registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.WARNING);
    	}
    	else
	    	try
	    	{
	    		// The driver works in the session that the selected line belongs to.
	    		IMANSession session = this.bomLine.getIMANSession();
	    		AIEExportDriver driver = new AIEExportDriver((JFrame)this.parent, session);
	    		driver.doCheckOut(this.bomLine, this.window);
	    		
	    	}
	    	catch(IMANException ime)
	    	{
	    		MessageBox.post(ime);
	    	}
  }
}
