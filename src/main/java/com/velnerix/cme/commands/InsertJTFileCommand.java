package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;

import javax.swing.JFileChooser;

/**
* This class is a command to insert a JT file as a reference file
* into the viewer container tree table.
*
*/
public class InsertJTFileCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>InsertJTFileCommand</code> object.
    *
    * Lets the user choose a file and adds it as a reference file.
    *
    * @param   p_app            The application invoking this command
    */
    public InsertJTFileCommand
    (
    	AbstractCMEApplication p_app
    )
    {
		JFileChooser jfc = new JFileChooser();
		// The chooser is modal and opens while the command is being constructed.
		int result = jfc.showOpenDialog(p_app.getDesktop());
		// Cancel or error adds nothing; on approval the full path is added, which needs the
		// application panel to be an AbstractCMEApplicationPanel.
		if (result == JFileChooser.APPROVE_OPTION)
		{
			((AbstractCMEApplicationPanel)p_app.getApplicationPanel()).getViewerContainerTreeTable().addReferenceFile(jfc.getSelectedFile().getPath());
		}
    }
}
