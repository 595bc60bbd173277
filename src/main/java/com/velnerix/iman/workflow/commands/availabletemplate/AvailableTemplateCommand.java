package com.velnerix.iman.workflow.commands.availabletemplate;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class AvailableTemplateCommand extends AbstractAIFCommand
{

    /**
     * Constructor for the AvailableTemplateCommand class. The runnable member
     * variable of this command is set to be an AvailableTemplateDialog instance.
     *
     * @param frame - used in the creation process of the AvailableTemplateDialog
     * @param session - used in the creation process of the AvailableTemplateDialog
     */
    public AvailableTemplateCommand(Frame frame, IMANSession session)
	{

	    super();
	    setRunnable(new AvailableTemplateDialog(frame, session));

	}

    /**
     * Without a frame the dialog has no owner and no desktop, so update errors are printed to
     * standard error instead of shown in a message box.
     */
    public AvailableTemplateCommand(IMANSession session)
    {
        super();
        setRunnable(new AvailableTemplateDialog(session));
    }

}
