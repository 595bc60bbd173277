package com.velnerix.iman.workflow.commands.importtemplate;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
*ImportTemplateCommand runs the dialog for importing an XML workflow template.
*
*/

public class ImportTemplateCommand extends AbstractAIFCommand{
    
		 
    /**
    * Create a new non-modal import dialog for importing an XML template into IMAN,
    * using the given frame as its parent.
    * @param session IMANSession The IMANSession
    * @param frame Frame used as parent for the dialog.
    */
    public ImportTemplateCommand(Frame frame, IMANSession session){
		// The dialog becomes this command's runnable, so running the command shows it with the
		// given frame as owner.
		setRunnable(new ImportTemplateDialog(frame, session));
    }
            
    /**
    * Create a new import template dialog without setting the parent.
    * @param session IMANSession The session
    */
    public ImportTemplateCommand(IMANSession session){
        // Same dialog built with no owner frame.
        setRunnable(new ImportTemplateDialog(session));
    }
}
